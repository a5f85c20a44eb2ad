/* Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (not served by any registry). */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface t {

	/** The connection failed. */
	void a(ConnectionResult result);
}
