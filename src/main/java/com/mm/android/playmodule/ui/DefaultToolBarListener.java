package com.mm.android.playmodule.ui;

import android.util.Log;
import android.view.View;

/**
 * The tool bar's listener until its screen sets one: the tap is logged and goes no further.
 */
class DefaultToolBarListener implements ToolBarListener {

    @Override
    public void onToolBarClick(View view, int code) {
        Log.d("ToolBar", "tap " + code + " before a listener was set");
    }
}
