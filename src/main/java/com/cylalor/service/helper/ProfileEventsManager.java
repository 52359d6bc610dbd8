/*
 * Fetches one page of events tied to the user's profile and gives them to a listener as an Event
 * array. getProfileEvents shows the activity's progress dialog and queues a GsonRequest that maps
 * the response body onto Event[]. The success and error listeners both finish through
 * removeProgressAndReturnResult, which dismisses the dialog before calling the listener.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Event;
import com.cylalor.service.request.GsonRequest;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

public class ProfileEventsManager {

    private BaseActivity mActivity;
    private ProfileEventsListener mListener;


    public interface ProfileEventsListener {
        void onReceiveResult(Event[] eventList, String errorMessage);
    }

    public ProfileEventsManager(BaseActivity activity, ProfileEventsListener listener) {
        mActivity = activity;
        mListener = listener;
    }


    public void getProfileEvents(String token, int page) {
        mActivity.getProgressDialog().show();

        // Page and token are concatenated, unencoded, behind the EVENTS_MEMBER_URL path segment.
        String url = "https://api.service.example/api/mobile/v1/"+Consts.EVENTS_MEMBER_URL+Consts.PAGE_URL+page+Consts.LIMIT_URL+Consts.TOKEN_URL + token;

        GsonRequest eventsRequest = new GsonRequest(GsonRequest.Method.GET, url, Event[].class, null, new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(eventsRequest);
    }

    private void removeProgressAndReturnResult(Event[] result, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(result, errorMessage);
    }


    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = null;
            // No connection maps to the localized no-internet text; other errors pass Volley's own
            // message, which can be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    private class DataResponse implements Response.Listener<Event[]> {
        @Override
        public void onResponse(Event[] response) {
            // A null parsed array counts as failure and gets the generic default error; an empty
            // array is still passed on as a success.
            if (response != null) {
                removeProgressAndReturnResult(response, null);
            } else {
                removeProgressAndReturnResult(null, mActivity.getString(R.string.default_error));
            }
        }
    }
}
