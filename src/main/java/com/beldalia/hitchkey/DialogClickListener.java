/*
 * Handles a dialog button by asking the main activity to open its contact chooser, whichever
 * button was pressed, because the which argument is not read.
 */
package com.beldalia.hitchkey;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final HitchKeyMainActivity activity;
	DialogClickListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.invokeContactChooser();
	}
}
