/*
 * Subclass of fk that hands its constructor bytes to fk and overrides b to return l.a's result.
 */
package com.google.android.gms.common;

final class hv extends fk {
    hv(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
