package com.mm.android.devicemodule.base.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A pop-up of the device list home over the content view it is made with; bindContent fills it
 * for the activity it is shown in. It closes on a touch outside it.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract void bindContent(Activity activity);
}
