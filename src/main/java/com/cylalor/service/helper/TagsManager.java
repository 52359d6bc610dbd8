/*
 * Loads the full tag list, or searches tags by text, from the mobile API and passes the resulting
 * Tag array to a listener. getTags and getTag each show the activity's progress dialog and queue a
 * GsonRequest mapped onto Tag[], sharing one success and one error listener. returnResult closes
 * the dialog and then hands the listener either the tags or a message.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Tag;
import com.cylalor.service.request.GsonRequest;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TagsManager {

    private BaseActivity mContext;
    private TagsListener mListener;


    public interface TagsListener {
        void onReceiveResult(Tag[] tagsList, String errorMessage);
    }

    public TagsManager(BaseActivity context, TagsListener listener) {
        mContext = context;
        mListener = listener;
    }


    public void getTags() {
        mContext.getProgressDialog().show();

        String url = "https://api.service.example/api/mobile/v1/" + Consts.GET_TAGS_URL;

        GsonRequest tagsRequest = new GsonRequest(GsonRequest.Method.GET, url, Tag[].class,null, new ResponseListener(), new ErrorResponse());

        LikesApp.getRequestQueue().add(tagsRequest);
    }



    public void getTag(String tag) {
        try {
            // The search text is URL-encoded with the charset named by Consts.UTF before it is
            // appended to the URL, so "rock & roll" is sent as "rock+%26+roll" rather than
            // breaking the query.
            tag = URLEncoder.encode(tag, Consts.UTF);
        } catch (UnsupportedEncodingException e) {
        }
        mContext.getProgressDialog().show();
        String url = "https://api.service.example/api/mobile/v1/" + Consts.GET_TAGS_URL + Consts.SEARCH_TAG_URL + tag;
        GsonRequest tagsRequest = new GsonRequest(GsonRequest.Method.GET, url, Tag[].class,null, new ResponseListener(), new ErrorResponse());
        LikesApp.getRequestQueue().add(tagsRequest);
    }

    private void returnResult(Tag[] tags, String errorMessage) {
        mContext.dismissProgressDialog();
        mListener.onReceiveResult(tags, errorMessage);
    }


    private class ErrorResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = null;
            // A missing connection maps to the localized no-internet text; any other error passes
            // Volley's message through, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mContext.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            returnResult(null, errorMessage);
        }
    }

    private class ResponseListener implements Response.Listener<Tag[]> {
        @Override
        public void onResponse(Tag[] response) {
            // A null array is reported as the default error, while an empty array from a search
            // with no matches still counts as success.
            if (response != null) {
                returnResult(response, null);
            } else {
                returnResult(null, mContext.getString(R.string.default_error));
            }
        }
    }
}
