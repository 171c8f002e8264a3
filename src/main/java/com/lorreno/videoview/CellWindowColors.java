package com.lorreno.videoview;

import android.graphics.Color;

/**
 * Colours of the cell windows.
 */
public class CellWindowColors {
    /** Background of an empty cell, behind its "add" image. */
    public static final int BACKGROUND = Color.rgb(0x1e, 0x1e, 0x1e);
}
