/*
 * After the map finishes loading, moves the camera to fit the given bounds with 70 pixels of
 * padding. Waiting for the load matters because newLatLngBounds needs the map's laid-out size.
 */
package com.beldalia.hitchkey;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

class MapBoundsCallback implements GoogleMap.OnMapLoadedCallback {
	private final LatLngBounds bounds;
	final HitchKeyMainActivity activity;

	MapBoundsCallback(HitchKeyMainActivity activity, LatLngBounds bounds) {
		this.activity = activity;
		this.bounds = bounds;
	}

	@Override
	public void onMapLoaded() {
		this.activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(this.bounds, 70));
	}
}
