// Stand-in for Google Play services' ConnectionResult, the reason a GoogleApiClient could not
// connect; this stand-in's client always connects, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
