/*
 * Frequency spinner handler that opens the time picker only when the chosen position differs from
 * the last accepted one.
 */
package com.beldalia.hitchkey;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final MyRideDetailFragment owner;

	SpinnerSelectionListener(MyRideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Restoring the old position after a cancel hits this check, so no picker opens.
		if (pos != MyRideDetailFragment.selectedFrequency) {
			owner.showTimePicker();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
