/*
 * Fetches autocomplete suggestions for a search text in the current city. getAutocomplete
 * URL-encodes the text, appends it to the city's autocomplete URL and queues a GsonRequest that
 * maps the JSON reply to an Autocomplete array. ResponseListener and ErrorResponse both report
 * through returnResult to the AutoCompleteListener, and no progress dialog is shown.
 */
package com.cylalor.service.helper;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Autocomplete;
import com.cylalor.service.request.GsonRequest;
import com.cylalor.utils.Consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class AutoCompleteManager {

    private AutoCompleteListener mListener;
    private Context mContext;

    public AutoCompleteManager(Context context, AutoCompleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    public interface AutoCompleteListener {
        void onReceiveResult(List <Autocomplete> dataList, String errorMessage);
    }

    public void getAutocomplete(String searchQuery){
        // Encoding turns spaces and reserved characters into a form that fits a query string, e.g.
        // "a b" becomes "a+b"; if the charset is unsupported, the raw text is sent instead.
        try {
            searchQuery = URLEncoder.encode(searchQuery, Consts.UTF);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://likes.ru/api/mobile/v1/"+LikesApp.getCurrentCity().getId()+Consts.GET_AUTOCOMPLETE_URL + searchQuery;
        LikesApp.getRequestQueue().add(new GsonRequest <>(Request.Method.GET, url, Autocomplete[].class, null, new ResponseListener(), new ErrorResponse()));
    }

    /**
     * A missing connection gives the localized no-internet text; other errors pass Volley's
     * message, always with a null list.
     */
    private class ErrorResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage;
            if (error instanceof NoConnectionError) {
                errorMessage = mContext.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            returnResult(null,errorMessage);
        }
    }


    private class ResponseListener implements Response.Listener <Autocomplete[]> {
        @Override
        public void onResponse(Autocomplete[] response) {
            // A null array produces no callback at all, so the listener hears nothing for that
            // request.
            if(response != null) {
                // Wraps the array in a fixed-size list view backed by it, so callers cannot add or
                // remove entries.
                returnResult(Arrays.asList(response), null);
            }
        }
    }

    private void returnResult(List <Autocomplete> dataList, String errorMessage) {
        mListener.onReceiveResult(dataList, errorMessage);
    }
}
