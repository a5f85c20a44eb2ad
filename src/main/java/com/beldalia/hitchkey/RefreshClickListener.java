/*
 * Click handler that reopens the departure time picker through the owner fragment's
 * showTimePicker.
 */
package com.beldalia.hitchkey;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MyRideDetailFragment owner;

	RefreshClickListener(MyRideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showTimePicker();
	}
}
