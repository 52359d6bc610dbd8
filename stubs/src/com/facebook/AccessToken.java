// Stand-in for the Facebook SDK's AccessToken: instead of a token string it carries the signed-in
// account's fields (the JSON the sign-in page handed back). The current one is the signed-in
// account that Graph requests answer from.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final JSONObject mAccount;

    public AccessToken(JSONObject account) {
        mAccount = account;
    }

    public JSONObject getAccount() {
        return mAccount;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
