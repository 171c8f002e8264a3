package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.mm.widgets.edittext.ClearEditText;

/** A clearable edit box whose text is hidden as a password. */
public class PasswordEditText extends ClearEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
