/* Stand-in for a Google Play services' internal data holder (not served by any registry), like fv. */
package com.google.android.gms.common;

final class ib extends fk {
    ib(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
