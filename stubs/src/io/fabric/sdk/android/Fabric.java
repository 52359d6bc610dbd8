// Stand-in for Fabric, the crash-report service's starter: with(...) does nothing; no reports
// are sent.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
