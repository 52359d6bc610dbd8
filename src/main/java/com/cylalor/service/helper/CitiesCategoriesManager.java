/*
 * Loads three lists in one GET that is not tied to a city: the cities, the event categories and
 * the place categories. ExtraResponse checks the status code and maps the three arrays under data
 * to typed lists with Gson, while ErrorExtraResponse covers transport failures. Both report
 * through returnResult to the CitiesCategoriesListener, and unlike the page loaders, this manager
 * shows no progress dialog.
 */
package com.cylalor.service.helper;

import android.app.Activity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.models.ItemCategory;
import com.cylalor.utils.Consts;

import java.util.List;

import org.json.JSONObject;

public class CitiesCategoriesManager {

    private CitiesCategoriesListener mListener;
    private Activity mActivity;

    public CitiesCategoriesManager(Activity activity, CitiesCategoriesListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * A missing connection gives the localized no-internet text; any other error passes Volley's
     * message, and all three lists come back null.
     */
    private class ErrorExtraResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage;
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            }
            else {
                errorMessage = error.getMessage();
            }
            returnResult(null, null, null, errorMessage);
        }
    }

    private class ExtraResponse implements Response.Listener <String> {
        @Override
        public void onResponse(String response) {
            // Kept for parse failures; a non-200 status replaces it with the server's message.
            String errorMessage = mActivity.getString(R.string.default_error);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject statusJson = jsonObject.getJSONObject(Consts.STATUS);
                int statusCode = statusJson.getInt(Consts.CODE);

                if (statusCode == Consts.CODE_200) {
                    JSONObject dataJson = jsonObject.getJSONObject(Consts.DATA);
                    // Pretty printing only affects output that Gson writes, so it has no effect on
                    // the parsing done here.
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    String jsonCitiesString = dataJson.getJSONArray(Consts.CITIES).toString();
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // List of City objects rather than a list of generic maps.
                    List <City> cityPojos = gson.fromJson(jsonCitiesString, new TypeToken <List <City>>(){}.getType());

                    String jsonEventString = dataJson.getJSONArray(Consts.EVENT_CATEGORIES).toString();
                    List <ItemCategory> eventPojos = gson.fromJson(jsonEventString, new TypeToken <List <ItemCategory>>(){}.getType());

                    String jsonPlaceString = dataJson.getJSONArray(Consts.PLACE_CATEGORIES).toString();
                    List <ItemCategory> placePojos = gson.fromJson(jsonPlaceString, new TypeToken <List <ItemCategory>>(){}.getType());

                    // All three lists come back together: if any array is missing, getJSONArray
                    // throws, and the catch returns null for all three with the default error.
                    returnResult(cityPojos, eventPojos, placePojos, null);
                } else {
                    errorMessage = statusJson.getString(Consts.MESSAGE);
                    returnResult(null, null, null, errorMessage);
                }
            } catch (final Exception e) {
                returnResult(null, null, null, errorMessage);
            }
        }
    }

    private void returnResult(List <City> cityList, List <ItemCategory> eventList,
                              List <ItemCategory> placeList, String errorMessage) {
        mListener.onReceiveResult(cityList, eventList, placeList, errorMessage);
    }

    public interface CitiesCategoriesListener {
        void onReceiveResult(List <City> cityList, List <ItemCategory> eventList,
                             List <ItemCategory> placeList, String errorMessage);
    }

    public void getData(){
        // Builds the URL from the base and EXTRA_DATA_URL alone, with no city id, so it works
        // before any city is chosen in the request.
        String url = "https://likes.ru/api/mobile/v1/" + Consts.EXTRA_DATA_URL;
        LikesApp.getRequestQueue().add(new StringRequest(Request.Method.GET, url, new ExtraResponse(), new ErrorExtraResponse()));
    }

}
