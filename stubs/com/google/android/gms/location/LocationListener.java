/* Stand-in for Google Play services' LocationListener (not served by any registry). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	/** A new location. */
	void onLocationChanged(Location location);
}
