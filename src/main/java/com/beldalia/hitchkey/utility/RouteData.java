/*
 * Holds one route for the map: its label, its list of points, a description and the polyline drawn
 * for it. The constructor goes through the setters, so the empty default description is replaced
 * by whatever is passed, null included.
 */
package com.beldalia.hitchkey.utility;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteData {

	List<LatLng> points = null;
	String label = null;
	/**
	 * Null until setMarker stores the polyline drawn for this route.
	 */
	com.google.android.gms.maps.model.Polyline marker = null;
	String description = "";

	public RouteData(String label, List<LatLng> points, String description) {
		setPoints(points);
		setLabel(label);
		setDescription(description);
	}

	
	public String getDescription() {
		return description;
	}

	public void setMarker(com.google.android.gms.maps.model.Polyline marker) {
		this.marker = marker;

	}
	
	public void setDescription(String desc){
		description = desc;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}

	public com.google.android.gms.maps.model.Polyline getMarker() {
		return marker;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public String getLabel() {
		return label;
	}
}
