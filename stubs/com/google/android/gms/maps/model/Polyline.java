/* Stand-in for Google Play services' Polyline (not served by any registry): a line the map has drawn. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	public final List<LatLng> points;
	public final float width;
	public int color;
	public float zIndex;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		width = options.width;
		color = options.color;
	}

	/** Sets the z-index; higher lines are drawn above lower ones. */
	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	/** Sets the colour (ARGB). */
	public void setColor(int color) {
		this.color = color;
	}
}
