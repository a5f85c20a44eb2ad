package com.beldalia.hitchkey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.JsonValue;
import com.google.api.client.util.DateTime;
import com.google.cloud.backend.core.CloudBackendActivity;

import java.util.ArrayList;
import java.util.List;

/** Rides and users in the cloud store, and the pager rows showing them, for the ride tests. */
class Rides {
	/** (38.5,-120.2) (40.7,-120.95) (43.252,-126.453) */
	static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

	/** A regular ride from Aundh to Hinjewadi through Baner, stored for the owner. */
	static ActiveRouteEntity store(CloudBackendActivity activity, String owner, long depart) throws Exception {
		return new ActiveRouteEntity(activity.getCloudBackend().update(new ActiveRouteEntity(owner, "Aundh", "Aundh, Pune",
				"Hinjewadi", "Hinjewadi, Pune", "", new JsonValue().setValue(POLYLINE),
				"Aundh;Baner;Hinjewadi;", new DateTime(depart), depart, "YES").getEntity()));
	}

	static UserEntity user(String name, String email, String company) {
		return new UserEntity(name, email, "", "9876543210", company, "", "", "", "", "", "", "", "");
	}

	/** The shown pager row of the route or request id, or null. */
	static RideRowFragment row(FragmentActivity activity, String id) {
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments != null ? fragments : new ArrayList<Fragment>()) {
			if (fragment instanceof RideRowFragment && fragment.isResumed()) {
				RideRowFragment row = (RideRowFragment) fragment;
				if (id.equals(row.requestId != null ? row.requestId : row.actRouteId)) {
					return row;
				}
			}
		}
		return null;
	}
}
