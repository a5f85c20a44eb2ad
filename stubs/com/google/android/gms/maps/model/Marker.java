/* Stand-in for Google Play services' Marker (not served by any registry): a marker the map shows. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	public final LatLng position;
	public final String title;
	private final List<Marker> shown;

	/** A marker listed in the map's shown markers. */
	public Marker(MarkerOptions options, List<Marker> shown) {
		position = options.position;
		title = options.title;
		this.shown = shown;
	}

	/** Removes the marker from the map. */
	public void remove() {
		shown.remove(this);
	}
}
