/*
 * After a route call returns entities, builds the activity's statusText from the ids of the first
 * one or two of them and, if a search is waiting, updates the ride address with it. When a return
 * trip was flagged, it clears the flag, and for each home-to-office or office-to-home trip it
 * stores the trip key and schedules a notification at the trip's departure time.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AlarmScheduler;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;

import java.io.IOException;
import java.util.List;

class RouteListCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final HitchKeyMainActivity activity;
	RouteListCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}
	
	@Override
	public void onComplete(List<CloudEntity> objects) {
		activity.statusText = objects.get(0).getId();
		// Two results give "id1;id2", and a third or later id is not added.
		if (objects.size() > 1) {
			activity.statusText = activity.statusText + ";" + objects.get(1).getId();
		}
		if (activity.isSearching) {
			activity.updateRideAddress(activity.statusText);
		}
		if (activity.hasReturnTrip) {
			// The flag is reset before scheduling, so a later completion reschedules nothing
			// unless the activity sets the flag again.
			activity.hasReturnTrip = false;
			// Remember the home/work trips and schedule their notifications.
			List<ActiveRouteEntity> trips = ActiveRouteEntity.fromEntities(objects);
			for (ActiveRouteEntity trip: trips) {
				// A trip that matches neither direction is skipped.
				if (activity.isHomeToOfficeRequest(trip)) {
					PreferencesStore.setHomeWorkKey(trip.getKey());
					AlarmScheduler.getInstance().scheduleAlarm(activity, "NOTIF_HOME_TO_WORK", trip.getDepartTimeLong());
				} else if (activity.isOfficeToHomeRequest(trip)) {
					PreferencesStore.setWorkHomeKey(trip.getKey());
					AlarmScheduler.getInstance().scheduleAlarm(activity, "NOTIF_WORK_TO_HOME", trip.getDepartTimeLong());
				}
			}
		}
	}
}
