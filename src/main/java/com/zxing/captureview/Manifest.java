/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.zxing.captureview;

public final class Manifest {
    public static final class permission {
        /**
         * Referencing code inlines this literal at compile time.
         */
        public final static String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
