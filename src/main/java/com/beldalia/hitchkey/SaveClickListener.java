/*
 * Save button handler for the ride detail fragment: shows a progress dialog, copies timeCalendar
 * into the ride's departure time both as a DateTime and in milliseconds, saves the frequency, then
 * passes the ride to the fragment's listener.
 */
package com.beldalia.hitchkey;

import android.view.View;

import com.google.api.client.util.DateTime;

import com.beldalia.hitchkey.utility.AppUtils;

class SaveClickListener implements View.OnClickListener {
	final MyRideDetailFragment owner;

	SaveClickListener(MyRideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showProgress(owner.getActivity(), "Saving Changes",
				false, false);
		owner.ride.setDepartTime(new DateTime(
				MyRideDetailFragment.timeCalendar.getTimeInMillis()));
		owner.ride.setDepartTimeLong(
				MyRideDetailFragment.timeCalendar.getTimeInMillis());
		owner.saveFrequency();
		owner.listener.onItemChosen(owner.ride);
	}
}
