/*
 * Registers itself as its own focus and text listener, so the clear icon (the right compound
 * drawable) follows two things: whether the box has focus, kept in mHasFocus by onFocusChange, and
 * whether it holds text, checked on each text change. onTouchEvent treats a lift over the right
 * padding as a tap on the icon only while that drawable is set, so a hidden icon never clears
 * text.
 */
package com.mm.widgets.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An edit box with a clear icon at its right end: the icon shows while the box has focus and
 * text, and a tap on it empties the box. Focus changes are also passed to an extra listener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface OnFocusChangeEXListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener mFocusChangeEXListener;
    /**
     * Cached because onTextChanged gets no focus argument; it starts false, so text set before
     * focus shows no icon.
     */
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A View holds one focus listener, so setting another here would replace this one; outside
        // code hears focus through setOnFocusChangeEXListener.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setClearIconVisible(false);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        mFocusChangeEXListener = listener;
    }

    protected void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                visible ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, and getTotalPaddingRight includes the icon's width: with
        // width 300 and total right padding 48, a lift at x 260 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
        if (mFocusChangeEXListener != null) {
            mFocusChangeEXListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(mHasFocus && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
