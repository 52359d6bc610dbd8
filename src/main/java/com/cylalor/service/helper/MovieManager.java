/*
 * Fetches a page of movies for the current city and reports them through a MoviesListener.
 * getMovies shows the progress dialog, builds a paged URL and queues a GET request. The reply is
 * handled later by DataResponse for a received body or by ErrorDataResponse for a Volley failure.
 * Both finish in removeProgressAndReturnResult, which closes the dialog and then passes the
 * listener a list with a null message or a null list with a message.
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
import com.cylalor.models.Movie;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieManager {

    private BaseActivity mActivity;
    private MoviesListener mListener;

    public MovieManager(BaseActivity activity, MoviesListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getMovies(int page) {
        mActivity.getProgressDialog().show();
        // The page number is appended right after PAGE_URL, so page 3 gives MOVIES_URL + PAGE_URL
        // + "3" + LIMIT_URL after the city id.
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.MOVIES_URL
                + Consts.PAGE_URL + page
                + Consts.LIMIT_URL;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Movie> movies, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(movies, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Used by the catch below whenever parsing fails at any step.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Movie> movies = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // A body whose status code differs from CODE_200 is reported with the status
                // message instead of a list.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    List<Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray moviesArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.MOVIES);
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieJson = moviesArray.getJSONObject(i);
                        Movie movie = new Gson().fromJson(movieJson.toString(), Movie.class);
                        // The index is drawn with random.nextInt(size), so for a list of five
                        // backgrounds it falls in 0 to 4. An empty list throws and lands in the
                        // default error.
                        movie.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        movies.add(movie);
                    }

                    removeProgressAndReturnResult(movies, null);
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
            // Only a NoConnectionError is translated to the localized no-internet text; every
            // other VolleyError forwards getMessage, which can be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface MoviesListener {
        void onReceiveResult(List<Movie> movies, String errorMessage);
    }
}
