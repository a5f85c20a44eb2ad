package com.google.android.gms.common;

final class fw extends fk {
    fw(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return l.a("");
    }
}
