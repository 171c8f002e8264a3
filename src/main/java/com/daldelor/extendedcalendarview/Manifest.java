/*
 * Holds a permission name string as a constant for code that needs it.
 */
package com.daldelor.extendedcalendarview;

public final class Manifest
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
