package com.beldalia.hitchkey;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PolylineDecoder;
import com.beldalia.hitchkey.utility.RouteData;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses a directions response off the UI thread, then draws every returned route on the map.
 */
class RoutePolylineTask extends AsyncTask<String, Integer, List<RouteData>> {
	RoutePolylineTask(HitchKeyMainActivity activity) {

		this.activity = activity;
	}

	final HitchKeyMainActivity activity;

	protected List<RouteData> parseRoutes(String... jsonData) {

		try {
			JSONObject jObject = new JSONObject(jsonData[0]);
			PolylineDecoder parser = new PolylineDecoder();

			// Starts parsing data
			return parser.parseRoutes(jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null on a parse failure; drawRoutes then draws nothing.
		return null;
	}

	/**
	 * All routes are drawn grey; the first becomes the selected route and is raised above the
	 * others and coloured green. Without a route only the progress dialog is closed.
	 */
	protected void drawRoutes(List<RouteData> result) {
		if (result == null || result.isEmpty()) {
			AppUtils.dismissProgress();
			AppUtils.showToast(activity, "No route found.");
			return;
		}

		// Traversing through all the routes
		for (int i = 0; i < result.size(); i++) {
			PolylineOptions lineOptions = new PolylineOptions();

			// Fetching i-th route
			RouteData path = result.get(i);

			// Getting all the points in i-th route
			List<LatLng> points = path.getPoints();
			lineOptions.addAll(points);
			lineOptions.width(15.0F);
			lineOptions.color(Color.GRAY);

			path.setMarker(activity.map.addPolyline(lineOptions));
			activity.routeOptions.add(path);
		}
		// Requires at least one route in routeOptions, otherwise get(0) throws.
		activity.selectedRouteOption = activity.routeOptions.get(0);
		activity.selectedRouteOption.getMarker().setZIndex((float) activity.routeOptions.size());
		activity.selectedRouteOption.getMarker().setColor(Color.GREEN);
		activity.locationText.setText(activity.selectedRouteOption.getLabel());
		activity.routeLayout.setVisibility(View.VISIBLE);
		activity.onRoutesDrawn();
		AppUtils.dismissProgress();
	}

	// Executes in UI thread, after the parsing process
	protected void onPostExecute(List<RouteData> result) {

		drawRoutes(result);
	}

	@Override
	protected List<RouteData> doInBackground(String... params) {
		return parseRoutes(params);
	}
}
