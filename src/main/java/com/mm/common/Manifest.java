/*
 * Declares the custom C2D_MESSAGE permission name as a string constant.
 */
package com.mm.common;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
