/*
 * Subclass of fk that passes its constructor bytes up to fk and overrides b with bytes from l.a.
 */
package com.google.android.gms.common;

final class ft extends fk {
    ft(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
