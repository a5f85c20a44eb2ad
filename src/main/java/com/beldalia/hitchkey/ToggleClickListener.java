/*
 * Toggles the activity's drawer with animation, opening it if closed and closing it if open.
 */
package com.beldalia.hitchkey;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final HitchKeyMainActivity activity;
	ToggleClickListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.drawer.animateToggle();
	}
}
