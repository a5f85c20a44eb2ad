package com.google.android.gms.common;

final class hy extends fk {
    hy(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
