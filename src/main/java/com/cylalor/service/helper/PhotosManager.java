/*
 * Fetches a page of photo albums for the current city and reports them to a PhotosListener.
 * getPhotos shows the progress dialog and queues a paged GET on the request queue from LikesApp. A
 * received body goes to DataResponse, which maps each albums entry with Gson, and a transport
 * failure goes to ErrorDataResponse. Both end in removeProgressAndReturnResult, so the listener
 * sees either a list with a null message or a null list with a message.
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
import com.cylalor.models.Album;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosManager {

    private BaseActivity mActivity;
    private PhotosListener mListener;

    public PhotosManager(BaseActivity activity, PhotosListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getPhotos(int page) {
        // Shown here and closed only in removeProgressAndReturnResult, after a response or error.
        mActivity.getProgressDialog().show();
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.ALBUMS_URL
                + Consts.PAGE_URL + page
                + Consts.LIMIT_URL;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Album> albums, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(albums, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Reported by the catch when the body cannot be parsed or an album cannot be mapped;
            // any partly filled list is dropped.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Album> albums = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // A status code other than CODE_200 passes the status message on with a null list.
                // An empty albums array on success gives an empty list.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    JSONArray albumsArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.ALBUMS);
                    for (int i = 0; i < albumsArray.length(); i++) {
                        JSONObject albumJson = albumsArray.getJSONObject(i);
                        Album album = new Gson().fromJson(albumJson.toString(), Album.class);
                        albums.add(album);
                    }
                    removeProgressAndReturnResult(albums, null);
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
            // Only a NoConnectionError becomes the localized no-internet text; other Volley errors
            // pass getMessage through, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface PhotosListener {
        void onReceiveResult(List<Album> albums, String errorMessage);
    }
}
