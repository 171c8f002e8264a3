/*
 * Declares the push-message permission name as a string constant.
 */
package com.mm.UIControl;

/**
 * UIControl模块的Manifest.
 * 
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mm.android.easy4ip.permission.C2D_MESSAGE";
    }
}
