package com.beldalia.hitchkey;

import android.content.Intent;
import android.view.View;

import com.beldalia.hitchkey.utility.AppUtils;

/**
 * Opens the detail screen for a ride row, but only once the user's company is known.
 */
class RouteClickListener implements View.OnClickListener {
	final RideRowFragment fragment;

	RouteClickListener(RideRowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The selector background is put back only on rows that are not synced.
		if (!fragment.isSync) {
			fragment.rowView.setBackground(
					fragment.getResources().getDrawable(R.drawable.list_selector));
		}
		// When company is null or empty, the user is treated as still loading and a toast is shown
		// in place of navigation.
		if (fragment.company != null && fragment.company.length() != 0) {
			Intent i = new Intent(
					fragment.rowView.getContext(), ActiveRouteDetailActivity.class);
			// Pass the request ID, or the route ID when there is none,
			// to the detail view activity
			i.putExtra("item_id", fragment.requestId != null ?
					fragment.requestId : fragment.actRouteId);
			// A ride requested from a search row is for the searched From and To
			HitchKeyMainActivity main = (HitchKeyMainActivity) fragment.getActivity();
			if (main.origin != null && main.destination != null) {
				i.putExtra("start_point", HitchKeyMainActivity.latLngCodec.formatLatLng(main.origin.getPosition()));
				i.putExtra("end_point", HitchKeyMainActivity.latLngCodec.formatLatLng(main.destination.getPosition()));
			}
			fragment.startActivity(i);
		} else {
			AppUtils.showToast(fragment.getActivity(), "User being loaded. Try again in few seconds.");
		}
	}
}
