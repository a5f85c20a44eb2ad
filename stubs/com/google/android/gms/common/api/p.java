/* Stand-in for Google Play services' GoogleApiClient (not served by any registry): a client of the
 * device's own location services, connected at once; it keeps the application context that the
 * location calls use.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class p {

	private final Context context;
	private final r callbacks;

	public p(Context context, r callbacks) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
	}

	/** Connects: the callbacks' a(Bundle) runs on the main thread. */
	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callbacks.a((Bundle) null);
			}
		});
	}

	/** The application context the client was made with. */
	public Context getContext() {
		return context;
	}
}
