/*
 * Sends one message entity to the cloud backend with a synchronous update call; an IOException is
 * only printed, so the caller gets no failure signal.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudEntity;

import java.io.IOException;

class SendRunnable implements Runnable {
	final ActiveRouteDetailActivity activity;
	private final CloudEntity message;

	SendRunnable(ActiveRouteDetailActivity activity, CloudEntity message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			activity.getCloudBackend().update(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
