/*
 * Requests a page of news articles for the current city and passes them to a NewsListener. getNews
 * shows the progress dialog and queues a paged GET. DataResponse maps the articles array with
 * Gson, and ErrorDataResponse turns a Volley failure into a message. Both call
 * removeProgressAndReturnResult, which dismisses the dialog before handing the listener a list and
 * null, or null and a message. Articles receive no background id here.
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
import com.cylalor.models.Article;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsManager {

    private BaseActivity mActivity;
    private NewsListener mListener;

    public NewsManager(BaseActivity activity, NewsListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getNews(int page) {
        mActivity.getProgressDialog().show();
        // After the city id, page 1 produces ARTICLES_URL + PAGE_URL + "1" + LIMIT_URL; no
        // category or location part is added.
        String url = "https://service.example/api/mobile/v1/"
                + LikesApp.getCurrentCity().getId()
                + Consts.ARTICLES_URL
                + Consts.PAGE_URL + page
                + Consts.LIMIT_URL;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(request);
    }

    private void removeProgressAndReturnResult(List<Article> articles, String errorMessage) {
        // Dismissing first means the dialog is already closed when the listener runs.
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(articles, errorMessage);
    }

    private class DataResponse implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Fallback for the catch, which covers unparsable JSON, missing status, data or
            // articles keys, and Gson failures.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList<Article> articles = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject(Consts.STATUS);

                // Only CODE_200 yields a list. An empty articles array still counts as success and
                // gives an empty list.
                if (status.getInt(Consts.CODE) == Consts.CODE_200) {
                    JSONArray articlesArray = jsonObject.getJSONObject(Consts.DATA).getJSONArray(Consts.ARTICLES);
                    for (int i = 0; i < articlesArray.length(); i++) {
                        JSONObject articleJson = articlesArray.getJSONObject(i);
                        Article article = new Gson().fromJson(articleJson.toString(), Article.class);
                        articles.add(article);
                    }
                    removeProgressAndReturnResult(articles, null);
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
            // Missing connectivity maps to the localized no-internet text; other errors forward
            // getMessage, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }

            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    public interface NewsListener {
        void onReceiveResult(List<Article> articles, String errorMessage);
    }
}
