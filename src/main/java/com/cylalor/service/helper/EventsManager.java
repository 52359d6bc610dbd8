/*
 * Requests one page of events for the current city and delivers them to a listener. getEvents
 * shows the activity's progress dialog, builds the URL and queues a GET on the request queue from
 * LikesApp. The reply later reaches DataResponse or ErrorDataResponse, and both end in
 * removeProgressAndReturnResult. That method dismisses the dialog and then gives the listener
 * either the list with a null message or a null list with a message.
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
import com.cylalor.models.Event;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsManager {

    private BaseActivity mActivity;
    private EventsListener mListener;

    public EventsManager(BaseActivity activity, EventsListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getEvents(int page, int eventCategoryID) {
        mActivity.getProgressDialog().show();
        // The category part is added only when eventCategoryID is not -1. Page 2 with category 5
        // ends in PAGE_URL + "2", LIMIT_URL, EVENT_CATEGORY_ID_URL + "5", while category -1 stops
        // after LIMIT_URL.
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.EVENTS_URL
                + Consts.PAGE_URL + page
                + Consts.LIMIT_URL
                + (eventCategoryID == -1 ? "" : Consts.EVENT_CATEGORY_ID_URL + eventCategoryID);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Event> events, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(events, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Looked up before the try so the catch can report it when parsing or any key lookup
            // fails.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Event> events = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // Any other code is passed on with the status object's own message text.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    List<Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONArray eventsArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.EVENTS);
                    for (int i = 0; i < eventsArray.length(); i++) {
                        JSONObject eventJson = eventsArray.getJSONObject(i);
                        Event event = new Gson().fromJson(eventJson.toString(), Event.class);
                        // Picks a random background index: with four entries nextInt(4) yields 0
                        // to 3. An empty list makes nextInt throw, which ends in the default
                        // error.
                        event.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        events.add(event);
                    }

                    removeProgressAndReturnResult(events, null);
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
            // Lost connectivity gets the localized no-internet text; other errors pass their own
            // message, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface EventsListener {
        void onReceiveResult(List<Event> events, String errorMessage);
    }
}
