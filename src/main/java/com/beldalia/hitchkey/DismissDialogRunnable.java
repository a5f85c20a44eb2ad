/*
 * Closes the activity's coach-mark dialog if it is still showing, so running it after the dialog
 * is already gone does nothing.
 */
package com.beldalia.hitchkey;

class DismissDialogRunnable implements Runnable {
	final HitchKeyMainActivity activity;
	DismissDialogRunnable(HitchKeyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.coachMarkDialog.isShowing()) {
			activity.coachMarkDialog.dismiss();
		}
	}
}
