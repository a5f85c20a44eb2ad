/* Stand-in for Google Play services' GoogleMap (not served by any registry): a renderer that keeps
 * the lines, markers and camera it is given, so that they can be read back.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.d;
import com.google.android.gms.maps.model.f;

import java.util.ArrayList;
import java.util.List;

public class c {

	public final List<f> polylines = new ArrayList<f>();
	public final List<d> markers = new ArrayList<d>();
	/** The last camera move, null before the first. */
	public a camera;

	/** Moves the camera. */
	public void a(a cameraUpdate) {
		camera = cameraUpdate;
	}

	/** Draws a line. */
	public f a(PolylineOptions options) {
		f polyline = new f(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Shows a marker. */
	public d a(MarkerOptions options) {
		d marker = new d(options, markers);
		markers.add(marker);
		return marker;
	}

	/** Calls back on the main thread once the map has loaded. */
	public void a(final n callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.a();
			}
		});
	}

	/** Removes every line and marker. */
	public void a() {
		polylines.clear();
		markers.clear();
	}
}
