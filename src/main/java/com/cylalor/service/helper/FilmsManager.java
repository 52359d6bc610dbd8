/*
 * Loads the film list for the current city in a single request, without paging, and passes it to a
 * FilmsListener. getFilms shows the progress dialog and queues a GET. DataResponse parses the
 * reply and ErrorDataResponse handles transport failures; both call removeProgressAndReturnResult,
 * so the dialog closes before the listener runs. A success yields a list and a null message, a
 * failure a null list and a message.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Film;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmsManager {

    private BaseActivity mActivity;
    private FilmsListener mListener;

    public FilmsManager(BaseActivity activity, FilmsListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The dialog is shown before queuing; the matching dismiss happens only in
     * removeProgressAndReturnResult once a response or error comes back.
     */
    public void getFilms() {
        mActivity.getProgressDialog().show();
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.FILMS_JSON_URL;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Film> films, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(films, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Fallback text for the catch block. It covers a body that is not JSON, a missing
            // status, data or films key, or an element Gson cannot map.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Film> films = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // Only CODE_200 in the body's status counts as success. An HTTP-level success with
                // another code still reaches the listener as an error carrying the status message.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    List<Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray filmsArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.FILMS);
                    for (int i = 0; i < filmsArray.length(); i++) {
                        JSONObject filmJson = filmsArray.getJSONObject(i);
                        Film film = new Gson().fromJson(filmJson.toString(), Film.class);
                        // Each film is tagged with a randomly chosen entry from the background
                        // list, so repeated loads can give the same film a different background.
                        film.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        films.add(film);
                    }

                    removeProgressAndReturnResult(films, null);
                } else {
                    removeProgressAndReturnResult(null, status.getString(Consts.MESSAGE));
                }
            } catch (Exception e) {
                removeProgressAndReturnResult(null, errorMessage);
            }
        }
    }

    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage;
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface FilmsListener {
        void onReceiveResult(List<Film> filmList, String errorMessage);
    }
}
