/* Stand-in for Google Play services' CameraUpdate (not served by any registry): a camera move fitting bounds. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
