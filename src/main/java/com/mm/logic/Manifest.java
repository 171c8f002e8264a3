/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.mm.logic;

public final class Manifest {

public static final class permission {
    public static final String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
}
}
