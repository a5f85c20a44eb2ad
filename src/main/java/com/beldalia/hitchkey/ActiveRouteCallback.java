package com.beldalia.hitchkey;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;

import java.io.IOException;

class ActiveRouteCallback extends r<s> {
	final HitchKeyMainActivity activity;

	ActiveRouteCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Removing before adding replaces an existing equal entry with the fresh one instead of adding
	 * a duplicate.
	 */
	@Override
	public void a(s entity) {
		activity.previousLocation = activity.lastLocation;
		activity.selectedRide = new ActiveRouteEntity(entity);
		activity.rideRoutes.remove(activity.selectedRide);
		activity.rideRoutes.add(activity.selectedRide);
	}

	@Override
	public void a(IOException exception) {

		activity.onConnectivityError(exception);
	}
}
