package com.beldalia.hitchkey.utility;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts a map position to and from its one text form, "lat,lng", as stored with users and rides
 * and sent to the geocoding service.
 */
public class AddressFormatter {

	/**
	 * Returns "lat,lng", or "" for a null position.
	 */
	public String formatLatLng(LatLng latLng) {
		if (latLng == null) {
			return "";
		}
		// Each number uses Double's text form; 12.5 and -3.25 give "12.5,-3.25".
		return latLng.latitude + "," + latLng.longitude;
	}

	/**
	 * Parses "lat,lng" (spaces around either number are allowed); null or empty text gives null.
	 */
	public LatLng toLatLng(String latLngString) {
		if (latLngString == null || latLngString.trim().length() == 0) {
			return null;
		}
		// Text without a comma throws ArrayIndexOutOfBoundsException, and a part that isn't a
		// number throws NumberFormatException. Parts after the second are ignored.
		String[] parts = latLngString.split(",");
		return new LatLng(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()));
	}
}
