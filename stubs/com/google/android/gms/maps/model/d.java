/* Stand-in for Google Play services' Marker (not served by any registry): a marker the map shows. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class d {

	public final LatLng position;
	public final String title;
	private final List<d> shown;

	/** A marker listed in the map's shown markers. */
	public d(MarkerOptions options, List<d> shown) {
		position = options.position;
		title = options.title;
		this.shown = shown;
	}

	/** Removes the marker from the map. */
	public void a() {
		shown.remove(this);
	}
}
