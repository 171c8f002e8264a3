package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Told which player tool was tapped, as a code: 0 split, 1 definition, 2 full screen, 3 sound,
 * 8 live, 9 record, 13 play speed.
 */
public interface ToolBarListener {
    void onToolBarClick(View view, int code);
}
