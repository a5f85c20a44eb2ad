/*
 * Receives ride entities from the backend and closes the progress indicator. When the list is
 * non-empty, it replaces the request cache with the converted routes and opens the ride list
 * screen.
 */
package com.beldalia.hitchkey;

import android.content.Intent;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.utility.AppUtils;

import java.util.List;

class RideListCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final HitchKeyMainActivity activity;

	RideListCallback(HitchKeyMainActivity hitchKeyMainActivity) {
		this.activity = hitchKeyMainActivity;
	}

	@Override
	public void onComplete(List<CloudEntity> result) {
		AppUtils.dismissProgress();
		// An empty result opens nothing and leaves the cache as it was.
		if (result.size() > 0) {
			RequestCache.replaceAll(ActiveRouteEntity.fromEntities(result));
			Intent intent = new Intent(activity.getApplicationContext(),
					MyRideListActivity.class);
			activity.startActivity(intent);
		}
	}
}
