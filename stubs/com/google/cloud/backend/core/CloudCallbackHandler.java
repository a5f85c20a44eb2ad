/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: result handler. */
package com.google.cloud.backend.core;

import java.io.IOException;

/**
 * Handler of one backend call: onComplete(T) gets the result, onError(IOException) the failure; both do nothing
 * unless overridden.
 */
public abstract class CloudCallbackHandler<T> {

	public void onComplete(T result) {
	}

	public void onError(IOException e) {
	}
}
