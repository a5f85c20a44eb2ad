/*
 * Holds a map place: a position fixed at construction, since it has no setter, and a name and
 * subtitle that can be changed later; any of them may be null.
 */
package com.beldalia.hitchkey.utility;

import com.google.android.gms.maps.model.LatLng;

public class PlaceInfo {

	LatLng position =  null;
	String name = null;
	String subtitle = null;

	public PlaceInfo(LatLng position, String name, String subtitle) {
		this.position = position;
		this.name = name;
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
