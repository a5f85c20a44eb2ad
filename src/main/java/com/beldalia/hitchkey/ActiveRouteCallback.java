/*
 * Handles the backend's answer for one active route. On success it saves the last location as the
 * previous one, makes the route the selected ride and refreshes it in the route list; errors go to
 * the activity.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;

import java.io.IOException;

class ActiveRouteCallback extends CloudCallbackHandler<CloudEntity> {
	final HitchKeyMainActivity activity;

	ActiveRouteCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(CloudEntity entity) {
		activity.previousLocation = activity.lastLocation;
		activity.selectedRide = new ActiveRouteEntity(entity);
		// Removing first means an entry equal to the new route is replaced rather than kept
		// alongside it.
		activity.rideRoutes.remove(activity.selectedRide);
		activity.rideRoutes.add(activity.selectedRide);
	}

	@Override
	public void onError(IOException exception) {

		activity.onConnectivityError(exception);
	}
}
