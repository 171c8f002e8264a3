/*
 * Static null-tolerant checks: a null string or collection counts as empty, and equals treats two
 * nulls as equal and otherwise calls a.equals(b).
 */
package com.lorreno.videoview;

import java.util.Collection;

/**
 * Null and emptiness checks of the video view.
 */
public class Utils {
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
