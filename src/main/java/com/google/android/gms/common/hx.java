package com.google.android.gms.common;

final class hx extends fk {
    hx(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
