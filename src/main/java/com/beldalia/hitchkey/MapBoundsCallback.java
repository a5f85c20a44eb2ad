package com.beldalia.hitchkey;

import com.google.android.gms.maps.b;
import com.google.android.gms.maps.n;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Moves the map camera to fit the bounds with 70 px padding.
 */
class MapBoundsCallback implements n {
	private final LatLngBounds bounds;
	final HitchKeyMainActivity activity;

	MapBoundsCallback(HitchKeyMainActivity activity, LatLngBounds bounds) {
		this.activity = activity;
		this.bounds = bounds;
	}

	@Override
	public void a() {
		this.activity.map.a(b.a(this.bounds, 70));
	}
}
