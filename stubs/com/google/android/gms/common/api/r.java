/* Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (not served by any registry). */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface r {

	/** Connected; the hint may be null. */
	void a(Bundle connectionHint);

	/** Connection suspended for the given cause. */
	void a(int cause);
}
