/*
 * Subclass of fk that passes its constructor bytes up to fk and overrides b with bytes from l.a.
 */
package com.google.android.gms.common;

final class fv extends fk {
    fv(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
