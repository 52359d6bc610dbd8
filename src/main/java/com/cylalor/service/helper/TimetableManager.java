/*
 * Fetches showtimes for a film or for a multiplex in the currently selected city and returns them
 * to a listener as a Timetable array. Both public methods build a city-scoped URL, show the
 * activity's progress dialog and queue the same kind of GsonRequest. The shared listeners end in
 * removeProgressAndReturnResult, which dismisses the dialog before reporting.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Timetable;
import com.cylalor.service.request.GsonRequest;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

public class TimetableManager {

    private BaseActivity mActivity;
    private TimetableListener mListener;


    public interface TimetableListener {
        void onReceiveResult(Timetable[] timetableList, String errorMessage);
    }

    public TimetableManager(BaseActivity activity, TimetableListener listener) {
        mActivity = activity;
        mListener = listener;
    }


    public void getFilmTimetables(int filmId) {
        mActivity.getProgressDialog().show();

        // The city id is read from LikesApp.getCurrentCity() when the request is built; e.g. city
        // 5 and film 12 give the base URL, then 5, FILMS_URL, 12 and TIMETABLES_URL.
        String url = "https://api.service.example/api/mobile/v1/" + LikesApp.getCurrentCity().getId() +Consts.FILMS_URL + filmId + Consts.TIMETABLES_URL;

        GsonRequest timetablesRequest = new GsonRequest(GsonRequest.Method.GET, url, Timetable[].class, null, new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(timetablesRequest);
    }

    /**
     * Same as getFilmTimetables except that the path uses MULTIPLEXES_URL and a multiplex id;
     * results go to the same listener.
     */
    public void getMultiplexTimetables(int multiplexId) {
        mActivity.getProgressDialog().show();

        String url = "https://api.service.example/api/mobile/v1/" + LikesApp.getCurrentCity().getId() +Consts.MULTIPLEXES_URL + multiplexId + Consts.TIMETABLES_URL;

        GsonRequest timetablesRequest = new GsonRequest(GsonRequest.Method.GET, url, Timetable[].class, null, new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(timetablesRequest);
    }

    private void removeProgressAndReturnResult(Timetable[] result, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(result, errorMessage);
    }


    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = null;
            // No connection maps to the localized no-internet text; other Volley errors pass their
            // own message, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    private class DataResponse implements Response.Listener<Timetable[]> {
        @Override
        public void onResponse(Timetable[] response) {
            // A null array becomes the default error message; otherwise the array is returned with
            // a null message.
            if (response != null) {
                removeProgressAndReturnResult(response, null);
            } else {
                removeProgressAndReturnResult(null, mActivity.getString(R.string.default_error));
            }
        }
    }
}
