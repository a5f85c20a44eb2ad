/*
 * Recomputes the activity's departure time, passing false, whenever a spinner item is selected.
 * Clearing the selection does nothing.
 */
package com.beldalia.hitchkey;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final HitchKeyMainActivity activity;
	ItemSelectedListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.updateDepartureTime(false);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
