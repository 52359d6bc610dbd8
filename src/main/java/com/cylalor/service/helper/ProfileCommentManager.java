/*
 * Fetches one page of the user's comments from the mobile API and gives them to a listener, each
 * with the article, event or place it belongs to. getProfileComments shows the activity's progress
 * dialog and queues a plain string GET request. DataResponse parses a successful body by hand, and
 * ErrorDataResponse handles transport failures. Both end in removeProgressAndReturnResult, which
 * dismisses the dialog and then calls the listener. The activity and listener given to the
 * constructor are used from those callbacks.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Article;
import com.cylalor.models.BaseModel;
import com.cylalor.models.CommentMain;
import com.cylalor.models.Event;
import com.cylalor.models.Place;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileCommentManager {

    private BaseActivity mActivity;
    private CommentListener mListener;


    /**
     * Receives either a list, which may be empty, with a null message, or a null list with a
     * message; the message can itself be null when a Volley error carries none.
     */
    public interface CommentListener {
        void onReceiveResult(List<CommentMain> commentList, String errorMessage);
    }

    public ProfileCommentManager(BaseActivity activity, CommentListener listener) {
        mActivity = activity;
        mListener = listener;
    }


    public void getProfileComments(String token, int page) {
        mActivity.getProgressDialog().show();

        // The page number and token are appended as given, with no URL encoding, after the fixed
        // path segments taken from Consts.
        String url = "https://api.service.example/api/mobile/v1/"+Consts.COMMENTS_URL+Consts.PAGE_URL+page+Consts.LIMIT_URL+Consts.TOKEN_URL + token;

        StringRequest request = new StringRequest(StringRequest.Method.GET, url, new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    /**
     * Every outcome funnels through here, so the dialog shown by getProfileComments is closed
     * before the listener sees the result.
     */
    private void removeProgressAndReturnResult(List<CommentMain> result, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(result, errorMessage);
    }


    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = null;
            // A missing connection gets the localized no-internet text; any other Volley error
            // passes its own message through, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            List<CommentMain> result = new ArrayList<>();
            try {
                JSONObject responseJson = new JSONObject(response);
                // The status object carries the API result code; anything other than CODE_200 is
                // reported with the server's status message and no list.
                JSONObject status = responseJson.getJSONObject(Consts.STATUS);
                int code = status.getInt(Consts.CODE);
                if (code == Consts.CODE_200) {
                    JSONObject data = responseJson.getJSONObject(Consts.DATA);
                    JSONArray commentArray = data.getJSONArray(Consts.COMMENTS);
                    for(int i=0; i<commentArray.length(); i++) {
                        // Each element holds a COMMENT object, mapped with Gson onto CommentMain,
                        // and an ITEM object whose TYPE string chooses which model its DATA object
                        // is mapped onto.
                        JSONObject itemJson = commentArray.getJSONObject(i);
                        JSONObject comment = itemJson.getJSONObject(Consts.COMMENT);
                        CommentMain itemComment = new Gson().fromJson(comment.toString(), CommentMain.class);
                        JSONObject item = itemJson.getJSONObject(Consts.ITEM);
                        // TYPE is compared with the string forms of BaseModel.Type's article,
                        // event and place values; an unmatched type leaves the comment with
                        // nothing attached, but it is still added to the result.
                        if(item.getString(Consts.TYPE).equals(BaseModel.Type.article.toString())) {
                            JSONObject articleData = item.getJSONObject(Consts.DATA);
                            Article article = new Gson().fromJson(articleData.toString(), Article.class);
                            itemComment.setArticle(article);
                        } else if(item.getString(Consts.TYPE).equals(BaseModel.Type.event.toString())) {
                            JSONObject eventData = item.getJSONObject(Consts.DATA);
                            Event event = new Gson().fromJson(eventData.toString(), Event.class);
                            itemComment.setEvent(event);
                        } else if(item.getString(Consts.TYPE).equals(BaseModel.Type.place.toString())) {
                            JSONObject placeData = item.getJSONObject(Consts.DATA);
                            Place place = new Gson().fromJson(placeData.toString(), Place.class);
                            itemComment.setPlace(place);
                        }
                        result.add(itemComment);
                    }
                    removeProgressAndReturnResult(result, null);
                } else {
                    removeProgressAndReturnResult(null, status.getString(Consts.MESSAGE));
                }

            } catch (Exception e) {
                // Any parse failure, such as a missing key or a malformed body, reports the
                // default error.
                removeProgressAndReturnResult(null, mActivity.getString(R.string.default_error));
            }
        }
    }
}
