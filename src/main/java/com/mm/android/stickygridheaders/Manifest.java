/*
 * Holds the C2D_MESSAGE permission name as a string constant nested in permission.
 */
package com.mm.android.stickygridheaders;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
