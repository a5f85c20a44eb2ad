/*
 * Copies the cached rides, sorts them with DateComparator, and maps each one to a row of two
 * fields for a SimpleAdapter. The sorted copy is kept in rides so that a tapped position leads
 * back to the same ride's key.
 */
package com.beldalia.hitchkey;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists my offered rides from RequestCache, newest first; a tap opens the ride's detail.
 */
public class MyRideListActivity extends ListActivity {
	List<ActiveRouteEntity> rides;

	/**
	 * Built on every resume, so a ride saved or deleted in the detail screen shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This is a copy, so sorting it leaves RequestCache.requests in its own order.
		rides = new ArrayList<ActiveRouteEntity>(RequestCache.requests);
		Collections.sort(rides, new DateComparator());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ActiveRouteEntity ride : rides) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("route", ride.getOrigin() + "-" + ride.getDestination());
			long departTime = ride.getDepartTimeLong();
			// An active ride repeats, so only its clock time is shown with "on weekdays". Any
			// other ride also gets a day label in front of the time.
			if ("YES".equals(ride.getActive())) {
				row.put("time", AppUtils.formatTime(departTime) + " on weekdays");
			} else {
				row.put("time", AppUtils.formatDayLabel(departTime) + " "
						+ AppUtils.formatTime(departTime));
			}
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.myride_list_item,
				new String[] { "route", "time" }, new int[] { R.id.tvRideRoute,
						R.id.tvRideTime }));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(this, MyRideDetailActivity.class);
		// The position indexes rides, which has the same order as the adapter's rows because both
		// were built in one loop.
		intent.putExtra("item_id", rides.get(position).getKey());
		startActivity(intent);
	}
}
