package com.beldalia.hitchkey;

import android.os.AsyncTask;

import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PlaceInfo;
import com.beldalia.hitchkey.utility.PolylineDecoder;

import org.json.JSONObject;

/**
 * Parses a place from a JSON response and puts its marker on the map, optionally replacing the
 * existing one.
 */
class LoadRideTask extends AsyncTask<String, String, PlaceInfo> {
	public LoadRideTask(HitchKeyMainActivity activity,
			boolean replaceLocation) {
		this.activity = activity;
		this.replaceExisting = replaceLocation;
	}

	final HitchKeyMainActivity activity;
	boolean replaceExisting = false;

	protected PlaceInfo parseRide(String... jsonData) {

		try {
			JSONObject jObject = new JSONObject(jsonData[0]);
			PolylineDecoder parser = new PolylineDecoder();

			// Starts parsing data
			return parser.parsePlace(jObject,
					activity.geocodingPending);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onRideLoaded(PlaceInfo result) {
		// On a null result no marker is set; the progress dialog is dismissed either way.
		if (result != null) {
			activity
					.setPlaceMarker(result, replaceExisting);
		}
		AppUtils.dismissProgress();
	}

	// Executes in UI thread, after the parsing process
	protected void onPostExecute(PlaceInfo result) {

		onRideLoaded(result);
	}

	@Override
	protected PlaceInfo doInBackground(String... params) {
		return parseRide(params);
	}
}
