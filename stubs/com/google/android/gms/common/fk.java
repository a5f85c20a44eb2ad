/* Stand-in for a Google Play services' internal data holder (not served by any registry): keeps the bytes it is given. */
package com.google.android.gms.common;

abstract class fk extends l {

	final byte[] bytes;

	fk(byte[] bytes) {
		this.bytes = bytes;
	}

	protected abstract byte[] b();
}
