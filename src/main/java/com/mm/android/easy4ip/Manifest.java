/*
 * Declares the app's push-message permission name as a constant.
 */
package com.mm.android.easy4ip;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
