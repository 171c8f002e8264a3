package com.mm.android.playmodule.utils;

import android.os.Handler;
import android.view.View;

import com.mm.android.playmodule.R;

/**
 * The delayed hiding of the play screen's controls and thumbnail, reached through the screen's
 * root view (the screen keeps its UI handler there under R.id.play_module_ui_handler).
 */
public class PlayModuleUtils {

    private static Handler handlerOf(View rootView) {
        Object tag = rootView == null ? null : rootView.getTag(R.id.play_module_ui_handler);
        return tag instanceof Handler ? (Handler) tag : null;
    }

    public static void scheduleHideControls(View rootView) {
        PlayUtils.sendHideControlsDelayed(handlerOf(rootView), true);
    }

    public static void scheduleHideThumb(View rootView) {
        PlayUtils.sendHideThumbDelayed(handlerOf(rootView));
    }
}
