/*
 * Loads a page of places for the current city, optionally filtered by category and sent with the
 * device location, and returns them to a PlacesListener. getPlaces shows the progress dialog,
 * assembles the URL and queues a GET. DataResponse maps the places array with Gson and gives each
 * entry a random background id, while ErrorDataResponse maps Volley failures to a message. Both
 * finish in removeProgressAndReturnResult, which closes the dialog before the listener gets a list
 * with a null message or a null list with a message.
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
import com.cylalor.models.Place;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesManager {

    private BaseActivity mActivity;
    private PlacesListener mListener;

    public PlacesManager(BaseActivity activity, PlacesListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getPlaces(int page, int placeCategoryID) {
        mActivity.getProgressDialog().show();
        // The category part is skipped when placeCategoryID is -1. Page 1 with category 7 ends in
        // PAGE_URL + "1", LIMIT_URL, PLACES_CATEGORY_ID_URL + "7".
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.PLACES_URL
                + Consts.PAGE_URL + page
                + Consts.LIMIT_URL
                + (placeCategoryID == -1 ? "" : Consts.PLACES_CATEGORY_ID_URL + placeCategoryID);

        // Latitude and longitude go after the category part and only when a location is known;
        // without one the request carries no coordinates.
        Location location = LikesApp.getCurrentLocation();
        if (location != null) {
            url += Consts.LATITUDE_URL + location.getLatitude() + Consts.LONGITUDE_URL + location.getLongitude();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Place> places, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(places, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Used by the catch, which covers malformed JSON, missing keys and Gson failures.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Place> places = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // Other status codes return the status message with a null list.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    List<Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray placesArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.PLACES);
                    for (int i = 0; i < placesArray.length(); i++) {
                        JSONObject placeJson = placesArray.getJSONObject(i);
                        Place place = new Gson().fromJson(placeJson.toString(), Place.class);
                        // nextInt(size) picks an index from 0 to size minus 1. An empty background
                        // list throws and ends in the default error.
                        place.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        places.add(place);
                    }

                    removeProgressAndReturnResult(places, null);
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
            // A NoConnectionError gives the localized no-internet text; otherwise getMessage is
            // forwarded and may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface PlacesListener {
        void onReceiveResult(List<Place> places, String errorMessage);
    }
}
