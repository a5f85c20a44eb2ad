package com.beldalia.hitchkey;

import com.google.b.a.a.s;

import java.io.IOException;

/**
 * Sends one message through the service; it is a Runnable so it can be run off the main thread.
 */
class SendRunnable implements Runnable {
	final ActiveRouteDetailActivity activity;
	private final s message;

	SendRunnable(ActiveRouteDetailActivity activity0, s message2) {
		activity = activity0;
		message = message2;
	}

	@Override
	public void run() {
		try {
			activity.g().b(message);
		} catch (IOException e) {
			// A failure is only logged; the caller is not told.
			e.printStackTrace();
		}
	}
}
