/* Stand-in for Google Play services' PolylineOptions (not served by any registry): what a line to draw looks like. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10.0F;
	int color = 0xff000000;

	/** Adds the points. */
	public PolylineOptions addAll(List<LatLng> points) {
		this.points.addAll(points);
		return this;
	}

	/** Line width in pixels. */
	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	/** Line colour (ARGB). */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
