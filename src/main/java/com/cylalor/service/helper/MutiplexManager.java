/*
 * Loads the multiplexes for the current city, optionally sending the device location, and returns
 * them through a MutiplexListener. getMultiplexes shows the progress dialog, builds the URL and
 * queues a GET. DataResponse turns a received body into Multiplex objects with random background
 * ids, and ErrorDataResponse turns Volley failures into a message. Both end in
 * removeProgressAndReturnResult, which dismisses the dialog before the listener gets a list with a
 * null message or a null list with a message.
 */
package com.cylalor.service.helper;

import android.location.Location;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Multiplex;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MutiplexManager {

    private BaseActivity mActivity;
    private MutiplexListener mListener;

    public MutiplexManager(BaseActivity activity, MutiplexListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getMultiplexes() {
        mActivity.getProgressDialog().show();
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.MULTIPLEXES_JSON_URL;

        // Coordinates are added only when a current location is known; with none, the request
        // carries just the city and the multiplex path.
        Location location = LikesApp.getCurrentLocation();
        if (location != null) {
            // Starts the query string with a literal "?latitude=" and appends the longitude via
            // LONGITUDE_URL. For example, 40.5 and 22.9 give "?latitude=40.5" + LONGITUDE_URL +
            // "22.9".
            url += "?latitude=" + location.getLatitude() + Consts.LONGITUDE_URL + location.getLongitude();
        }

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Multiplex> multiplexes, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(multiplexes, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Kept for the catch block, which handles malformed JSON, missing keys and Gson
            // mapping failures alike.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Multiplex> multiplexes = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // A status code other than CODE_200 yields the server's status message and no
                // list.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    List<Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray multiplexesArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.MULTIPLEXES);
                    for (int i = 0; i < multiplexesArray.length(); i++) {
                        JSONObject multiplexJson = multiplexesArray.getJSONObject(i);
                        Multiplex multiplex = new Gson().fromJson(multiplexJson.toString(), Multiplex.class);
                        // Each entry gets a random background. nextInt(size) on an empty list
                        // throws, which surfaces as the default error.
                        multiplex.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        multiplexes.add(multiplex);
                    }

                    removeProgressAndReturnResult(multiplexes, null);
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

    public interface MutiplexListener {
        void onReceiveResult(List<Multiplex> multiplexList, String errorMessage);
    }
}
