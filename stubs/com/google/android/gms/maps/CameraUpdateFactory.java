/* Stand-in for Google Play services' CameraUpdateFactory (not served by any registry). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/** A camera move that shows the bounds with the given padding in pixels. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
