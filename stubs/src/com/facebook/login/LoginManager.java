// Stand-in for the Facebook SDK's LoginManager. Facebook's sign-in page is not rebuilt:
// logInWithReadPermissions starts an Intent with action ACTION_LOGIN (nothing need resolve it),
// the asked permissions in EXTRA_PERMISSIONS, for a result with REQUEST_CODE. The page's answer
// is that activity result: RESULT_OK with the person's account fields as a JSON object string in
// EXTRA_ACCOUNT (e.g. {"id":"1","first_name":"Ann","last_name":"Lee","email":"a@b.c"}), or
// RESULT_CANCELED when they back out. Passed on through the registered CallbackManager, it becomes
// onSuccess (the account becomes the current AccessToken), onCancel, or onError when the account
// is missing or is not a JSON object.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null)
            sInstance = new LoginManager();
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
                if (account == null) {
                    callback.onError(new FacebookException("Sign-in returned no account"));
                    return;
                }
                AccessToken token;
                try {
                    token = new AccessToken(new JSONObject(account));
                } catch (JSONException e) {
                    callback.onError(new FacebookException("Sign-in returned an unreadable account: " + e.getMessage()));
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
