/*
 * Adds a switch between shown and masked text to the clearable field, which keeps its clear icon.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A clearable password field whose text can be shown or hidden.
 */
public class ClearPasswordEditText extends ClearEditText {

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPasswordVisible(boolean visible) {
        // The class stays text; only the variation flips between a visible and a masked password.
        setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        setSelection(length());
    }
}
