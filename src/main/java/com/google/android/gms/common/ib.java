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
