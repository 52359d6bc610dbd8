package com.cylalor.service.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. When the system property "api.server" is set (for example
 * "http://127.0.0.1:8089"), every request goes to that server instead: the scheme and host of the
 * URL are replaced and the path and query are kept as written.
 */
public class CustomRequest {

    private static CustomRequest mInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private CustomRequest(Context context) {
        // The application context is kept, not the caller's, so the instance held in a static
        // field keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized CustomRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CustomRequest(context);
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(new ServerUrlRewriter()));
        return mRequestQueue;
    }

    private static class ServerUrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            // The property is read on every request, so setting or clearing it takes effect
            // without rebuilding the queue.
            String server = System.getProperty("api.server");
            if (server == null)
                return originalUrl;

            // The path starts at the first '/' after "scheme://host[:port]"; a "//" later in the
            // path stays as it is.
            int hostStart = originalUrl.indexOf("://") + 3;
            int pathStart = originalUrl.indexOf('/', hostStart);
            String rest = pathStart < 0 ? "" : originalUrl.substring(pathStart);
            return server + rest;
        }
    }
}
