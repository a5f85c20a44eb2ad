/*
 * Dialog button handler that calls confirm() on the user details activity it was built with,
 * whichever button was pressed.
 */
package com.beldalia.hitchkey;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final UserDetailsActivity activity;

	ConfirmClickListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.confirm();
	}
}
