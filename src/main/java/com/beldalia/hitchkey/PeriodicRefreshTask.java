/*
 * Runs the activity's long-distance move check, then reposts itself on the same handler every two
 * minutes (120000 ms), so one post starts an ongoing cycle.
 */
package com.beldalia.hitchkey;

import android.os.Handler;

class PeriodicRefreshTask implements Runnable {
	private final Handler handler;
	final HitchKeyMainActivity activity;

	PeriodicRefreshTask(HitchKeyMainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		activity.logLongDistanceMove();
		this.handler.postDelayed(this, 120000L);
	}
}
