/*
 * Reverse-geocodes one route point per task and, once every point of the route is named, builds
 * and saves an offered ride. doInBackground tries AppUtils.getSubLocalities and falls back to
 * downloading and parsing a geocoding response; on any exception it returns the point with its
 * name unchanged. onPostExecute runs on the UI thread and accumulates results in the activity's
 * fields lastAddress, routeIndex, routeStatus and userLocalities. One task must therefore run per
 * entry of routePoints for routeIndex to reach routePoints.size().
 */
package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.JsonValue;
import com.beldalia.hitchkey.utility.PlaceInfo;
import com.beldalia.hitchkey.utility.PolylineDecoder;
import com.beldalia.hitchkey.utility.UserPrefs;

import org.json.JSONObject;

class OfferRideTask extends AsyncTask<PlaceInfo, String, PlaceInfo> {
	OfferRideTask(HitchKeyMainActivity activity) {

		this.activity = activity;
	}

	final HitchKeyMainActivity activity;

	protected PlaceInfo doInBackground(PlaceInfo... params) {

		PlaceInfo placeInfo = params[0];
		String address;
		try {
			address = AppUtils.getSubLocalities(
					activity.getApplicationContext(),
					HitchKeyMainActivity.latLngCodec.formatLatLng(placeInfo.getPosition()));
			// An empty result from the device lookup triggers the web geocoding request, and the
			// name of the parsed place becomes the address.
			if (address.length() == 0) {
				String geoCodingUrl = activity.buildGeocodeUrl(placeInfo
						.getPosition());
				String responseString = activity.downloadUrl(geoCodingUrl);
				JSONObject jResponse = new JSONObject(responseString);
				PolylineDecoder result = new PolylineDecoder();
				address = result.parsePlace(jResponse, false).getName();
			}
			placeInfo.setName(address);
			return placeInfo;
		} catch (Exception e) {
			Log.d("Background Task", e.toString());
			return placeInfo;
		}

	}

	protected void onPostExecute(PlaceInfo param) {
		super.onPostExecute(param);
		// Names are ';'-separated localities, and each one not already contained in lastAddress is
		// appended with a trailing comma. For example, "A;B" on an empty lastAddress gives "A, B,
		// ".
		String[] localities = param.getName().split(";");
		for (String locality : localities) {
			activity.lastAddress += activity.lastAddress.contains(locality) ? ""
					: locality + ", ";
		}
		activity.routeIndex++;
		// Halfway through the route, as at the third result of six, an interim progress message
		// lists the localities found so far. With integer division, five points trigger it at the
		// second result.
		if (activity.routeIndex == (activity.routePoints.size() / 2)) {
			AppUtils.showProgress(
					activity,
					"We have found that your route covers "
							+ activity.lastAddress
							+ "\nWe are finding other localities to make your ride efficient.",
					false, false);
		}
		// Only the last result builds the ride, walking all points in order.
		if (activity.routeIndex == activity.routePoints.size()) {
			AppUtils.dismissProgress();
			for (PlaceInfo placeInfo : activity.routePoints) {
				for (String locality : placeInfo.getName().split(";")) {
					// routeStatus is a "; "-joined list, and membership is tested by substring
					// with the trailing ';', so each locality is added once. Either spelling of
					// this locality also adds the other one, each as a LocalityEntity at the
					// point's index.
					if (!activity.routeStatus.contains(locality + ";")) {// mismatch
																		// due
																		// to
																		// spelling
						if (locality.equalsIgnoreCase("Hinjewadi")) {
							activity.routeStatus += "Hinjawadi; ";
							LocalityEntity lEntity = new LocalityEntity(
									new JsonValue().setValue("dummy"),
									activity.routePoints.indexOf(placeInfo),
									"Hinjawadi", placeInfo.getSubtitle());
							activity.userLocalities.add(lEntity);
						}else if (locality.equalsIgnoreCase("Hinjawadi")) {
							activity.routeStatus += "Hinjewadi; ";
							LocalityEntity lEntity = new LocalityEntity(
									new JsonValue().setValue("dummy"),
									activity.routePoints.indexOf(placeInfo),
									"Hinjewadi", placeInfo.getSubtitle());
							activity.userLocalities.add(lEntity);
						}
						activity.routeStatus += locality + "; ";
						LocalityEntity lEntity = new LocalityEntity(
								new JsonValue().setValue("dummy"),
								activity.routePoints.indexOf(placeInfo), locality,
								placeInfo.getSubtitle());
						activity.userLocalities.add(lEntity);
					}
				}
			}
			// A missing origin is prepended to routeStatus and a missing destination appended;
			// both are added to userLocalities with index 0.
			if (!activity.routeStatus.contains(activity.origin.getName() + ";")) {
				activity.routeStatus = activity.origin.getName() + ";"
						+ activity.routeStatus;
				LocalityEntity lEntity = new LocalityEntity(
						new JsonValue().setValue("dummy"), 0,
						activity.origin.getName(), activity.origin.getSubtitle());
				activity.userLocalities.add(lEntity);
			}
			if (!activity.routeStatus.contains(activity.destination.getName()
					+ ";")) {
				activity.routeStatus += activity.destination.getName() + ";";
				LocalityEntity lEntity = new LocalityEntity(
						new JsonValue().setValue("dummy"), 0,
						activity.destination.getName(), activity.destination.getSubtitle());
				activity.userLocalities.add(lEntity);
			}
			long dateSelected = activity.getDepartTime();
			DateTime departTime = new DateTime(dateSelected);
			// The labels Your Location, Home and Work are replaced by the current address or by
			// the stored home or office address; any other text is used as typed.
			String homeAddress = activity.homeAddressView.getText().toString();
			if (homeAddress.equalsIgnoreCase("Your Location")) {
				homeAddress = activity.currentAddress;
			} else if (homeAddress.equalsIgnoreCase("Home")) {
				homeAddress = UserPrefs.getHomeAddress();
			} else if (homeAddress.equalsIgnoreCase("Work")) {
				homeAddress = UserPrefs.getOfficeAddress();
			}
			String officeAddress = activity.officeAddressView.getText()
					.toString();
			if (officeAddress.equalsIgnoreCase("Your Location")) {
				officeAddress = activity.currentAddress;
			} else if (officeAddress.equalsIgnoreCase("Home")) {
				officeAddress = UserPrefs.getHomeAddress();
			} else if (officeAddress.equalsIgnoreCase("Work")) {
				officeAddress = UserPrefs.getOfficeAddress();
			}
			String frequency = activity.hasReturnTrip ? "YES" : "ONE_TIME";

			// The first and last userLocalities entries give the ride's start and end locality;
			// the selected route's description and routeStatus are stored with it.
			ActiveRouteEntity arEntity = new ActiveRouteEntity(
					activity.buildRideName(),
					activity.userLocalities.get(0).getLocality(),
					homeAddress,
					activity.userLocalities.get(activity.userLocalities.size() - 1)
							.getLocality(),
					officeAddress, HitchKeyMainActivity.latLngCodec
							.formatLatLng(activity.lastLocation), new JsonValue()
							.setValue(activity.selectedRouteOption
									.getDescription()), activity.routeStatus,
					departTime, dateSelected, frequency);
			activity.saveRide(activity.lastLocation, arEntity);
			AppUtils.showToast(activity,
					"Ride offered. You will be notified when someone requests a ride.");
		}
	}
}
