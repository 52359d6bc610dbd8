// Stand-in for the VK SDK's VKAccessToken: instead of a token string it carries the signed-in
// account's fields (the JSON the sign-in page handed back). The current one is the signed-in
// account that API requests answer from.
package com.vk.sdk;

import org.json.JSONObject;

public class VKAccessToken {

    /**
     * Kept in memory only, lost with the process.
     */
    private static VKAccessToken sCurrent;

    private final JSONObject mAccount;

    VKAccessToken(JSONObject account) {
        mAccount = account;
    }

    public JSONObject getAccount() {
        return mAccount;
    }

    public static VKAccessToken currentToken() {
        return sCurrent;
    }

    static void setCurrentToken(VKAccessToken token) {
        sCurrent = token;
    }
}
