/*
 * A TextView that always reports itself focused, so a marquee set up in layout keeps scrolling
 * without real focus.
 */
package com.mm.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	/**
	 * Both constructors pass straight to TextView.
	 */
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused(){
		return true;
	}
}
