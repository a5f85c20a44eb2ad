/*
 * Holds a fixed static array of two l entries, an hx and an hy, each built from l.a output.
 */
package com.google.android.gms.common;

final class hw {
    static final l[] a = {
            new hx(l.a("")),
            new hy(l.a(""))
    };
}
