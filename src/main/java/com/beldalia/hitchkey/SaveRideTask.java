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

	protected Void saveRide(Void... params) {
		try {
			// A failure is only reported; onRideSaved still runs and leaves the screen.
			activity.g().b(ride.getEntity());
		} catch (IOException e) {
			AppUtils.dismissProgress();
			AppUtils.showToast(activity,
					"Error while saving.");
			e.printStackTrace();
		}
		return null;
	}

	protected void onRideSaved(Void param) {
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
