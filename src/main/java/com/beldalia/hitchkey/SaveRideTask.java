/*
 * Sends the ride's updated entity to the cloud backend off the UI thread and records an
 * IOException in failed. onPostExecute then dismisses the progress dialog and, on success, goes
 * back to the ride list.
 */
package com.beldalia.hitchkey;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NavUtils;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

class SaveRideTask extends AsyncTask<Void, Void, Void> {
	final MyRideDetailActivity activity;
	SaveRideTask(MyRideDetailActivity activity, ActiveRouteEntity ride) {
		this.activity = activity;
		this.ride = ride;
	}

	private final ActiveRouteEntity ride;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	private boolean failed;

	protected Void saveRide(Void... params) {
		try {
			activity.getCloudBackend().update(ride.getEntity());
		} catch (IOException e) {
			failed = true;
			e.printStackTrace();
		}
		return null;
	}

	/** After a failed save only the error is shown and the screen stays. */
	protected void onRideSaved(Void param) {
		if (failed) {
			AppUtils.dismissProgress();
			AppUtils.showToast(activity,
					"Error while saving.");
			return;
		}
		AppUtils.dismissProgress();
		NavUtils.navigateUpTo(activity, new Intent(activity,
				MyRideListActivity.class));
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveRide(params);
	}

	@Override
	protected void onPostExecute(Void param) {
		onRideSaved(param);
	}
};
