// Stand-in for the VK SDK's VKRequest: the one method the app calls, users.get, answers the
// signed-in account (the current VKAccessToken's fields) as {"response":[{...}]} through the main
// looper; with nobody signed in it answers onError.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers any request, whatever its method or parameters, with the current token's account and no
 * network call, unlike the VK SDK, which sends the named method to VK's API.
 */
public class VKRequest {

    private final String mMethodName;
    private final VKParameters mParameters;

    public VKRequest(String methodName, VKParameters parameters) {
        mMethodName = methodName;
        mParameters = parameters;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public VKParameters getMethodParameters() {
        return mParameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                if (token == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed"));
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("response", new JSONArray().put(token.getAccount()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(new VKResponse(json));
            }
        });
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
