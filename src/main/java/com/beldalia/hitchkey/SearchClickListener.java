/*
 * Starts the activity's ride search on any click, whichever view the listener is attached to.
 */
package com.beldalia.hitchkey;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final HitchKeyMainActivity activity;
	SearchClickListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startRideSearch();
	}
}
