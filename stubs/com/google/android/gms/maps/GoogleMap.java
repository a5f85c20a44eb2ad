/* Stand-in for Google Play services' GoogleMap (not served by any registry): a renderer that keeps
 * the lines, markers and camera it is given, so that they can be read back.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public final List<Marker> markers = new ArrayList<Marker>();
	/** The last camera move, null before the first. */
	public CameraUpdate camera;

	/** Moves the camera. */
	public void moveCamera(CameraUpdate cameraUpdate) {
		camera = cameraUpdate;
	}

	/** Draws a line. */
	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Shows a marker. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/** Calls back on the main thread once the map has loaded. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		// Calls back on the next turn of the main loop whatever was drawn; Play services waits
		// until rendering finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	/** Removes every line and marker. */
	public void clear() {
		polylines.clear();
		markers.clear();
	}

	/* Stand-in for Google Play services' GoogleMap.OnMapLoadedCallback (not served by any registry). */
	public interface OnMapLoadedCallback {

		/** The map has loaded. */
		void onMapLoaded();
	}
}
