// Stand-in for the Facebook SDK's FacebookSdk: sign-in and Graph requests here need no set-up,
// so sdkInitialize does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
