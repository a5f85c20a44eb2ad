/*
 * When the route's localities come back, copies onto each of the activity's user localities the
 * route id and entity metadata (id, creation time, creator, owner) from the first route locality
 * with the same name, ignoring case. It then updates the ride address if statusText is already
 * set, and otherwise sets isSearching so RouteListCallback updates the address once statusText
 * arrives.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.List;

class RouteMatchCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final HitchKeyMainActivity activity;
	RouteMatchCallback(HitchKeyMainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onComplete(List<CloudEntity> objects) {
		List<LocalityEntity> routeLocalities = LocalityEntity.fromEntities(objects);
		for (LocalityEntity userLoc: activity.userLocalities) {
			for (LocalityEntity routeLoc: routeLocalities) {
				if (userLoc.getLocality().equalsIgnoreCase(routeLoc.getLocality())) {
					// Map the locality from userLocalities to its corresponding record in route.
					userLoc.setActRouteId(new JsonValue().setValue(routeLoc.getActRouteId()));
					userLoc.getEntity().setId(routeLoc.getEntity().getId());
					userLoc.getEntity().setCreatedAt(routeLoc.getEntity().getCreatedAt());
					userLoc.getEntity().setCreatedBy(routeLoc.getEntity().getCreatedBy());
					userLoc.getEntity().setOwner(routeLoc.getEntity().getOwner());
					// The break keeps the first match, and a user locality with no match is left
					// as it was.
					break;
				}
			}
		}

		if (!activity.statusText.equals("")) {
			activity.updateRideAddress(activity.statusText);
		} else {
			activity.isSearching = true;
		}
	}
}
