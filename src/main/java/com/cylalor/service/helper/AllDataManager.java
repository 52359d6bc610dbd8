/*
 * Loads a mixed list of content items for the current city and hands it to an AllDataListener.
 * getAllData fetches one page of the full feed with a GET, while getSearchAllData posts a JSON
 * search body. Both set the isAll flag, show the activity's progress dialog and queue a Volley
 * request with the same success and error listeners. AllDataResponse reads isAll to find the item
 * array and turns each item into an Album, Article, Event, Place, Benefit or Movie. Every path,
 * success or failure, ends in removeProgressAndReturnResult, which closes the dialog and calls the
 * listener.
 */
package com.cylalor.service.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Album;
import com.cylalor.models.Article;
import com.cylalor.models.BaseModel;
import com.cylalor.models.Benefit;
import com.cylalor.models.Event;
import com.cylalor.models.Movie;
import com.cylalor.models.Place;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllDataManager {

    private AllDataListener mListener;
    private BaseActivity mActivity;
    /**
     * Set by whichever request method ran last and read only when a response arrives. One instance
     * should therefore have a single request in flight at a time, so that the array lookup matches
     * the request.
     */
    private boolean isAll;

    public AllDataManager(BaseActivity activity, AllDataListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Turns a Volley failure into a message: a missing connection gives the localized no-internet
     * text, and any other error passes Volley's own message unchanged.
     */
    private class ErrorAllDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage;
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            }
            else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    /**
     * Expects a status object with a code, plus a data part. A code other than CODE_200 returns
     * the status message. Any exception, such as a missing key or malformed JSON, returns the
     * default error and drops the items already parsed.
     */
    private class AllDataResponse implements Response.Listener <String> {
        @Override
        public void onResponse(String response) {
            ArrayList<BaseModel> list = new ArrayList <>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject statusJson = jsonObject.getJSONObject(Consts.STATUS);
                int statusCode = statusJson.getInt(Consts.CODE);

                if (statusCode == Consts.CODE_200) {
                    List <Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray jsonArrayAll = null;
                    // the full feed nests items under data.all_data, search results are the data array itself
                    if (isAll) {
                        JSONObject jsonObjectAll = jsonObject.getJSONObject(Consts.DATA);
                        jsonArrayAll = jsonObjectAll.getJSONArray(Consts.ALL_DATA);
                    }else{
                        jsonArrayAll = jsonObject.getJSONArray(Consts.DATA);
                    }
                    for (int i=0; i < jsonArrayAll.length(); i++) {
                        JSONObject itemJson = jsonArrayAll.getJSONObject(i);
                        // Each array element wraps its fields in its own data object; only that
                        // inner object is re-serialized and mapped by Gson onto the model class
                        // that the type selects.
                        JSONObject data = itemJson.getJSONObject(Consts.DATA);
                        // Items whose type matches none of the six branches are skipped without
                        // error; for example, three items of which one has an unknown type give a
                        // list of two.
                        if (itemJson.get(Consts.TYPE).equals(BaseModel.Type.album.toString())) {
                            Album album = new Gson().fromJson(data.toString(), Album.class);
                            // Each item gets a random background drawn from the UIUtils list. An
                            // empty list would make nextInt throw, and the catch below would then
                            // drop the whole page with the default error.
                            album.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(album);
                        } else if (itemJson.getString(Consts.TYPE).equals(BaseModel.Type.article.toString())) {
                            Article article = new Gson().fromJson(data.toString(), Article.class);
                            article.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(article);
                        } else if (itemJson.getString(Consts.TYPE).equals(BaseModel.Type.event.toString())) {
                            Event event = new Gson().fromJson(data.toString(), Event.class);
                            event.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(event);
                        } else if (itemJson.getString(Consts.TYPE).equals(BaseModel.Type.place.toString())) {
                            Place place = new Gson().fromJson(data.toString(), Place.class);
                            place.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(place);
                        } else if (itemJson.getString(Consts.TYPE).equals(BaseModel.Type.benefit.toString())) {
                            Benefit benefit = new Gson().fromJson(data.toString(), Benefit.class);
                            benefit.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(benefit);
                        } else if (itemJson.getString(Consts.TYPE).equals(BaseModel.Type.movie.toString())) {
                            Movie movie = new Gson().fromJson(data.toString(), Movie.class);
                            movie.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                            list.add(movie);
                        }
                    }
                    // An empty array still returns an empty, non-null list with no message, so the
                    // listener can tell "nothing found" from a failure.
                    removeProgressAndReturnResult(list, null);
                } else {
                    removeProgressAndReturnResult(null, statusJson.getString(Consts.MESSAGE));
                }
            } catch (final Exception e) {
                removeProgressAndReturnResult(null, mActivity.getString(R.string.default_error));
            }
        }
    }

    /**
     * Fetches one page of the full feed, with the page number placed between PAGE_URL and
     * LIMIT_URL. Page 2, for example, yields the base, the city id, ALL_DATA_URL, PAGE_URL, "2"
     * and then LIMIT_URL.
     */
    public void getAllData(int page){
        isAll = true;
        mActivity.getProgressDialog().show();
        String url = "https://likes.ru/api/mobile/v1/"+LikesApp.getCurrentCity().getId()+Consts.ALL_DATA_URL+Consts.PAGE_URL + page + Consts.LIMIT_URL;
        LikesApp.getRequestQueue().add(new StringRequest(Request.Method.GET, url, new AllDataResponse(), new ErrorAllDataResponse()));
    }

    /**
     * Searches with a POST whose JSON body has two parts. The common object holds the city id, the
     * query, the page, the fixed limit, date sorting and the recommend and for-kids flags; the
     * caller's array goes under the extra key.
     */
    public void getSearchAllData(int page, String searchQuery, boolean isRecommendation, boolean isForKids,
                                 JSONArray exJsonArray){
        isAll = false;
        mActivity.getProgressDialog().show();
        String url = "https://likes.ru/api/mobile/v1/"+LikesApp.getCurrentCity().getId()+Consts.SEARCH_RESULTS_URL;
        JSONObject jsonAll = new JSONObject();
        JSONObject jsonObjectCommon = new JSONObject();
        try {
            jsonObjectCommon.put(Consts.CITY_ID, LikesApp.getCurrentCity().getId());
            jsonObjectCommon.put(Consts.SEARCH_QUERY, searchQuery);
            jsonObjectCommon.put(Consts.PAGE, page);
            jsonObjectCommon.put(Consts.LIMIT, Consts.LIMIT_COUNT);
            jsonObjectCommon.put(Consts.SORT_BY, Consts.DATE);
            jsonObjectCommon.put(Consts.RECOMMEND, isRecommendation);
            jsonObjectCommon.put(Consts.FOR_KIDS, isForKids);
            jsonAll.put(Consts.COMMON, jsonObjectCommon);
            // Android's JSONObject drops a key whose value is null, so a null array leaves extra
            // out of the body.
            jsonAll.put(Consts.EXTRA,exJsonArray);
        } catch (Exception e) {}
        // Serialized once before queueing, and final so the anonymous request below can capture
        // it.
        final String requestBody = jsonAll.toString();

        StringRequest dataRequest = new StringRequest(Request.Method.POST, url, new AllDataResponse(), new ErrorAllDataResponse()) {
            // Sends the body as bytes in the Consts.UTF charset; if that charset is unsupported,
            // the failure is logged and no body is sent.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes(Consts.UTF);
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, Consts.UTF);
                    return null;
                }
            }
            // Sets the content type header to JSON for the posted body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put(Consts.CONTENT_TYPE, Consts.APPLICATION_JSON);
                return headers;
            }
        };
        LikesApp.getRequestQueue().add(dataRequest);
    }

    /**
     * Closes the progress dialog before notifying, so the dialog is already gone when the listener
     * runs.
     */
    private void removeProgressAndReturnResult(List <BaseModel> dataList, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(dataList, errorMessage);
    }

    /**
     * On success dataList holds the items and errorMessage is null; on failure dataList is null
     * and errorMessage carries the reason.
     */
    public interface AllDataListener {
        void onReceiveResult(List <BaseModel> dataList, String errorMessage);
    }
}
