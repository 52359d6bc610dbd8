// Stand-in for the VK SDK's VKSdk. VK's sign-in page is not rebuilt: login starts an Intent with
// action ACTION_LOGIN (nothing need resolve it), the asked scope in EXTRA_SCOPE, for a result with
// REQUEST_CODE. The page's answer is that activity result: RESULT_OK with the person's account
// fields as a JSON object string in EXTRA_ACCOUNT (e.g. {"id":1,"first_name":"Ann",
// "last_name":"Lee","sex":1,"bdate":"2.3.1990"}), or RESULT_CANCELED when they back out.
// onActivityResult turns it into onResult (the account becomes the current VKAccessToken), or
// onError with VKError.VK_CANCELED, or onError with VKError.VK_JSON_FAILED when the account is
// missing or is not a JSON object.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import org.json.JSONException;
import org.json.JSONObject;

public final class VKSdk {

    public static final String ACTION_LOGIN = "com.vk.sdk.LOGIN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_SCOPE = "scope";
    public static final int REQUEST_CODE = 0xf228;

    private VKSdk() {
    }

    /** Sign-in and API requests here need no set-up, so this does nothing. */
    public static void initialize(Context context) {
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** False, and nothing is called, for results of other requests. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE)
            return false;
        if (resultCode != Activity.RESULT_OK) {
            // Any result code other than RESULT_OK counts as a cancel.
            callback.onError(new VKError(VKError.VK_CANCELED, "Sign-in cancelled"));
            return true;
        }
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            callback.onError(new VKError(VKError.VK_JSON_FAILED, "Sign-in returned no account"));
            return true;
        }
        VKAccessToken token;
        try {
            token = new VKAccessToken(new JSONObject(account));
        } catch (JSONException e) {
            callback.onError(new VKError(VKError.VK_JSON_FAILED, "Sign-in returned an unreadable account: " + e.getMessage()));
            return true;
        }
        // Set before onResult, so requests made inside the callback already see the account.
        VKAccessToken.setCurrentToken(token);
        callback.onResult(token);
        return true;
    }
}
