/*
 * Stores the loaded users as the activity's localities and marks requests as loaded. The view is
 * refreshed only once the localities flag is also set, so this callback alone does not refresh it.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.entity.UserEntity;

import java.util.List;

class RefreshCallback extends CloudCallbackHandler<List<CloudEntity>> {
	private final boolean refresh;
	final HitchKeyMainActivity activity;
	RefreshCallback(HitchKeyMainActivity activity, boolean refresh) {
		this.activity = activity;
		// Passed through unchanged to refreshView.
		this.refresh = refresh;
	}

	@Override
	public void onComplete(List<CloudEntity> objects) {
		activity.localities = UserEntity.fromEntities(objects);
		// The registry is emptied before loading. refreshView only runs once localitiesLoaded is
		// also true.
		ItemRegistry.items.clear();
		activity.requestsLoaded = true;
		if (activity.localitiesLoaded) {
			activity.refreshView(refresh);
		}

	}
}
