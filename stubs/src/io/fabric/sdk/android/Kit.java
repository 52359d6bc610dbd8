// Stand-in for Fabric's Kit, a service Fabric.with starts (Crashlytics is one).
package io.fabric.sdk.android;

public abstract class Kit {
}
