/*
 * Holds a fixed static array of two l entries, an ia and an ib, each built from l.a output.
 */
package com.google.android.gms.common;

final class hz {
    static final l[] a = {
            new ia(l.a("")),
            new ib(l.a(""))
    };
}
