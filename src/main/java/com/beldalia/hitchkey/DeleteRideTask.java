/*
 * Deletes a ride's entity from the cloud backend off the UI thread, then on the UI thread drops it
 * from RequestCache and goes back to the ride list. doInBackground calls deleteRide, which records
 * an IOException in failed, and onPostExecute calls onRideDeleted, which reads that flag. The
 * confirmation message decides whether a routine key in PreferencesStore is also cleared.
 */
package com.beldalia.hitchkey;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NavUtils;

import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;

import java.io.IOException;

class DeleteRideTask extends AsyncTask<Void, Void, Void> {
	final MyRideDetailActivity activity;

	DeleteRideTask(MyRideDetailActivity activity,
			ActiveRouteEntity ride, String message) {
		this.activity = activity;
		this.ride = ride;
		this.message = message;
	}

	private final ActiveRouteEntity ride;
	private final String message;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	private boolean failed;

	protected Void deleteRide(Void... params) {
		try {
			activity.getCloudBackend().delete(ride.getEntity());
		} catch (IOException e) {
			failed = true;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * After a failed delete only the error is shown; the ride, the cache and the routine key stay.
	 */
	protected void onRideDeleted(Void param) {
		if (failed) {
			AppUtils.dismissProgress();
			AppUtils.showToast(activity, "Error while deleting.");
			return;
		}
		RequestCache.requestsById.remove(activity.itemId);
		RequestCache.requests.remove(ride);
		// The message is matched exactly, so rewording either confirmation string stops its key
		// from being cleared.
		if (this.message
				.equals("This is your routine Home to Work ride. Sure you want to delete?")) {
			PreferencesStore.setHomeWorkKey("");
		} else if (this.message
				.equals("This is your routine Work to Home ride. Sure you want to delete?")) {
			PreferencesStore.setWorkHomeKey("");
		}
		AppUtils.dismissProgress();
		NavUtils.navigateUpTo(activity, new Intent(activity,
				MyRideListActivity.class));
	}

	@Override
	protected Void doInBackground(Void... params) {
		return deleteRide(params);
	}

	@Override
	protected void onPostExecute(Void param) {
		onRideDeleted(param);
	}
};
