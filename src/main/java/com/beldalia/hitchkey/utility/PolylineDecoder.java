package com.beldalia.hitchkey.utility;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the directions and geocoding web services' JSON answers, and decodes the encoded
 * polylines they carry.
 */
public class PolylineDecoder {

	/**
	 * One RouteData per route: the label is "via summary (distance, duration)" from the route's
	 * first leg, the points its decoded overview polyline, and the description the encoded
	 * polyline itself, which is what gets stored with a ride. A malformed route ends the list
	 * there.
	 */
	public List<RouteData> parseRoutes(JSONObject directions) {
		List<RouteData> routes = new ArrayList<RouteData>();
		JSONArray jRoutes = directions.optJSONArray("routes");
		// A missing routes key gives an empty list, not an error.
		if (jRoutes == null) {
			return routes;
		}
		try {
			for (int i = 0; i < jRoutes.length(); i++) {
				JSONObject jRoute = jRoutes.getJSONObject(i);
				String encoded = jRoute.getJSONObject("overview_polyline").getString("points");
				// Only the first leg is read, so with waypoints the label's distance and duration
				// cover just that leg; a route with no legs throws and ends the list.
				JSONObject leg = jRoute.getJSONArray("legs").getJSONObject(0);
				String summary = jRoute.optString("summary", "");
				// Example: summary "NH48", distance "12 km", duration "25 mins" gives "via NH48
				// (12 km, 25 mins)"; an empty summary gives "(12 km, 25 mins)".
				String label = (summary.length() > 0 ? "via " + summary + " " : "") + "("
						+ leg.getJSONObject("distance").getString("text") + ", "
						+ leg.getJSONObject("duration").getString("text") + ")";
				routes.add(new RouteData(label, decodePolyline(encoded), encoded));
			}
		} catch (JSONException e) {
			Log.e("PolylineDecoder", "parseRoutes", e);
		}
		return routes;
	}

	/**
	 * The first result's position and formatted address, named by its sub-locality (else its
	 * locality) when singleName, otherwise by every distinct sub-locality of the results as
	 * "A;B;". Returns null when there are no results or they are malformed.
	 */
	public PlaceInfo parsePlace(JSONObject geocode, boolean singleName) {
		JSONArray results = geocode.optJSONArray("results");
		if (results == null || results.length() == 0) {
			return null;
		}
		try {
			return readPlace(results, singleName);
		} catch (JSONException e) {
			Log.e("PolylineDecoder", "parsePlace", e);
			return null;
		}
	}

	private PlaceInfo readPlace(JSONArray results, boolean singleName) throws JSONException {
		JSONObject first = results.getJSONObject(0);
		JSONObject location = first.getJSONObject("geometry").getJSONObject("location");
		LatLng position = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
		String name;
		if (singleName) {
			name = findComponent(first, "sublocality");
			if (name == null) {
				name = findComponent(first, "locality");
			}
		} else {
			name = "";
			for (int i = 0; i < results.length(); i++) {
				String subLocality = findComponent(results.getJSONObject(i), "sublocality");
				// Each sub-locality is added once, in order of first appearance, each followed by
				// ';', e.g. "Baner;Aundh;".
				if (subLocality != null && !name.contains(subLocality + ";")) {
					name = name + subLocality + ";";
				}
			}
		}
		return new PlaceInfo(position, name, first.optString("formatted_address", ""));
	}

	/**
	 * The long name of the result's first address component of the given type, or null.
	 */
	private String findComponent(JSONObject result, String type) throws JSONException {
		JSONArray components = result.optJSONArray("address_components");
		if (components == null) {
			return null;
		}
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			JSONArray types = component.getJSONArray("types");
			for (int j = 0; j < types.length(); j++) {
				if (type.equals(types.getString(j))) {
					return component.getString("long_name");
				}
			}
		}
		return null;
	}

	/**
	 * Decodes Google's encoded-polyline format: per point, the latitude and longitude deltas in
	 * 1e-5 degrees, zig-zag signed, in 5-bit chunks offset by 63.
	 */
	public static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		// Each point is a pair of numbers; lat and lng are running sums because each number is a
		// delta from the previous point.
		while (index < encoded.length()) {
			int[] next = decodeNumber(encoded, index);
			lat += next[0];
			next = decodeNumber(encoded, next[1]);
			lng += next[0];
			index = next[1];
			// Scaled by 1e5: a running sum of 3850000 becomes 38.5 degrees.
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return points;
	}

	/**
	 * Reads one signed number starting at index; returns it and the index after it.
	 */
	private static int[] decodeNumber(String encoded, int index) {
		int result = 0;
		int shift = 0;
		int chunk;
		do {
			// Each character minus 63 holds 6 bits: the low 5 are data, and bit 0x20 means another
			// chunk follows. A string that ends mid-number throws StringIndexOutOfBoundsException.
			chunk = encoded.charAt(index++) - 63;
			result |= (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		// The low bit is the sign: 3 decodes to ~1 = -2, and 4 decodes to 2.
		int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
		return new int[] { value, index };
	}
}
