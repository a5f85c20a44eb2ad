/*
 * Loads active routes by id off the main thread and installs them as the activity's route list.
 * Back on the main thread it marks the routes as loaded, and it redraws the view only when the
 * requests have loaded as well.
 */
package com.beldalia.hitchkey;

import android.os.AsyncTask;

import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;

import java.io.IOException;
import java.util.List;

class ActiveRouteLoadTask extends AsyncTask<Void, Void, Void> {
	final HitchKeyMainActivity activity;
	private final boolean showDialog;
	private final List routeIds;

	ActiveRouteLoadTask(HitchKeyMainActivity activity, List routeIds,
			boolean showDialog) {
		this.activity = activity;
		this.routeIds = routeIds;
		this.showDialog = showDialog;
	}

	protected Void fetchActiveRoutes(Void[] voids) {

		List<CloudEntity> result = null;
		try {
			result = activity.getCloudBackend().getAll("ActiveRoute", routeIds);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// If the fetch failed, result stays null and the activity keeps its existing route list.
		if (result != null) {
			activity.rideRoutes = ActiveRouteEntity
					.fromEntities(result);
		}

		return null;
	}

	protected void onRoutesLoaded(Void aVoid) {
		activity.localitiesLoaded = true;
		// Whichever load finishes second triggers the refresh, so the view is drawn once both are
		// in.
		if (activity.requestsLoaded) {
			activity.refreshView(showDialog);
		}
	}

	@Override
	protected Void doInBackground(Void[] arg0) {
		return fetchActiveRoutes(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {

		onRoutesLoaded(result);
	}
}
