package com.beldalia.hitchkey.utility;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Makes the location clients; each caller gets its own, not yet connected.
 */
public class LocationClientFactory {

	private static LocationClientFactory instance;

	/**
	 * Not thread-safe; meant to be called from the main thread only.
	 */
	public static LocationClientFactory getInstance() {
		// The first call creates the one shared factory; every later call returns that same
		// instance.
		if (instance == null) {
			instance = new LocationClientFactory();
		}
		return instance;
	}

	/**
	 * A new client that reports its connection to the callbacks once connect() connects it.
	 */
	public GoogleApiClient createClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks) {
		// Nothing connects here, so the callbacks fire only after the caller's own connect().
		return new GoogleApiClient(context, callbacks);
	}
}
