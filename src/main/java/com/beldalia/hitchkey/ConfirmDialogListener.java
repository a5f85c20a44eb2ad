/*
 * Dialog click handler that passes its stored ride and message to the activity's deleteRide
 * whatever the value of which is.
 */
package com.beldalia.hitchkey;

import android.content.DialogInterface;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final MyRideDetailActivity activity;

	ConfirmDialogListener(MyRideDetailActivity activity,
			ActiveRouteEntity ride, String message) {
		this.message = message;
		this.ride = ride;
		this.activity = activity;
	}

	private final ActiveRouteEntity ride;
	private final String message;

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteRide(ride, message);
	}
}
