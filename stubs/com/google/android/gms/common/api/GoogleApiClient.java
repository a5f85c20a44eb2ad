/* Stand-in for Google Play services' GoogleApiClient (not served by any registry): a client of the
 * device's own location services, connected at once; it keeps the application context that the
 * location calls use.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	private final Context context;
	private final ConnectionCallbacks callbacks;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
	}

	/** Connects: the callbacks' onConnected(Bundle) runs on the main thread. */
	public void connect() {
		// Always reports success on the main thread; unlike Play services, it never fails or calls
		// onConnectionFailed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected((Bundle) null);
			}
		});
	}

	/** The application context the client was made with. */
	public Context getContext() {
		return context;
	}

	/* Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (not served by any registry). */
	public interface ConnectionCallbacks {

		/** Connected; the hint may be null. */
		void onConnected(Bundle connectionHint);

		/** Connection suspended for the given cause. */
		void onConnectionSuspended(int cause);
	}

	/* Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (not served by any registry). */
	public interface OnConnectionFailedListener {

		/** The connection failed. */
		void onConnectionFailed(ConnectionResult result);
	}
}
