package com.mm.android.mobilecommon.popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A pop-up of the given size that a subclass fills with its own content view; it closes on a
 * touch outside it.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
    }
}
