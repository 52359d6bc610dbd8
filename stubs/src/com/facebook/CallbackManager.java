// Stand-in for the Facebook SDK's CallbackManager: passes an activity result to the callback
// registered for its request code (LoginManager registers its own); other results are ignored.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public final class CallbackManager {

    private final SparseArray<Callback> mCallbacks = new SparseArray<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    /** True when a callback took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        if (callback == null)
            return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
