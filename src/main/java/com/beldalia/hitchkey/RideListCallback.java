package com.beldalia.hitchkey;

import android.content.Intent;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.utility.AppUtils;

import java.util.List;

class RideListCallback extends r<List<s>> {
	final HitchKeyMainActivity activity;

	RideListCallback(HitchKeyMainActivity hitchKeyMainActivity) {
		this.activity = hitchKeyMainActivity;
	}

	/**
	 * An empty result only dismisses the progress; the list screen opens only when there are
	 * rides.
	 */
	@Override
	public void a(List<s> result) {
		AppUtils.dismissProgress();
		if (result.size() > 0) {
			RequestCache.replaceAll(ActiveRouteEntity.fromEntities(result));
			Intent intent = new Intent(activity.getApplicationContext(),
					MyRideListActivity.class);
			activity.startActivity(intent);
		}
	}
}
