/* Stand-in for Google Play services' ConnectionResult (not served by any registry): why a client could not connect. */
package com.google.android.gms.common;

public final class ConnectionResult {
}
