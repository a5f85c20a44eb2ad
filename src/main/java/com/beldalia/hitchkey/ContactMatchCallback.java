/*
 * When the cloud query for users completes, attaches to each trip item in ItemRegistry the user
 * whose email matches the route's name field, along with the stored request record for that route.
 * It then refreshes the pager and hides the progress dialog.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.TripState;

import java.util.List;

class ContactMatchCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final HitchKeyMainActivity activity;
	ContactMatchCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	} 
	
	@Override
	public void onComplete(List<CloudEntity> objects) {
		List<UserEntity> users = UserEntity.fromEntities(objects);
		int index = 0;
		for (TripState item: ItemRegistry.items) {
			ActiveRouteEntity route = item.getActiveRoute();
			// There is no break, so if several users match the route owner, the last one's user and
			// request record stay on the item.
			for (UserEntity user: users) {
				// The match ignores case, so an email that differs from the route name only in
				// case still matches. An item with no match keeps whatever user and request it
				// already held.
				if (user.getEmailId().equalsIgnoreCase(route.getName())) {
					// The record is looked up by route key, departure time written as a decimal
					// string, and the matched user's email, and a new RequestDatabase is built for
					// each match.
					RequestRecord request = new RequestDatabase(activity.getApplicationContext())
							.findByRouteAndEmails(route.getKey(), String.valueOf(route.getDepartTimeLong()), user.getEmailId());
					item.setUser(user);
					item.setRequest(request);
					index++;
				}
			}
		}
		// The adapter is told only after every item has been updated, so the pager redraws once
		// for the whole batch.
		activity.pagerAdapter.notifyDataSetChanged();
		AppUtils.dismissProgress();
	}
}
