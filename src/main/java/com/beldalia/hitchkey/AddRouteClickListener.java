/*
 * Opens the AutoComplete screen for a result when an address view is tapped: the view with id
 * tvHomeAdd sends request code 0 and tvOffAdd sends 1, and any other view does nothing.
 */
package com.beldalia.hitchkey;

import android.content.Intent;
import android.view.View;

class AddRouteClickListener implements View.OnClickListener {
	final HitchKeyMainActivity activity;
	AddRouteClickListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvHomeAdd) {
			activity.startActivityForResult(new Intent(activity.getApplicationContext(), AutoComplete.class), 0);
		} else if (v.getId() == R.id.tvOffAdd) {
			activity.startActivityForResult(new Intent(activity.getApplicationContext(), AutoComplete.class), 1);
		}
	}
}
