/* Stand-in for a Google Play services' internal data holder base (not served by any registry); nothing reads its data. */
package com.google.android.gms.common;

abstract class l {

	/** Decodes nothing: gives an empty array. */
	static byte[] a(String encoded) {
		return new byte[0];
	}
}
