/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: result handler. */
package com.google.b.a.a;

import java.io.IOException;

/**
 * Handler of one backend call: a(T) gets the result, a(IOException) the failure; both do nothing
 * unless overridden.
 */
public abstract class r<T> {

	public void a(T result) {
	}

	public void a(IOException e) {
	}
}
