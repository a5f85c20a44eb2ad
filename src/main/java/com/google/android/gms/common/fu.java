/*
 * Holds one shared static array of two l entries, an fv and an fw, each built from l.a output.
 */
package com.google.android.gms.common;

final class fu {
    static final l[] a = {new fv(l.a("")),
            new fw(l.a(""))};
}
