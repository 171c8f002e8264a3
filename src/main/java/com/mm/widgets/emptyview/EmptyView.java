/*
 * Builds a fixed empty-state layout in code: an image centered horizontally, a first single-line
 * text below it, and below that a second single-line text that starts hidden. The icon, text size,
 * color and strings come from the EmptyView styleable attributes, read by index in the
 * constructor. The setters then replace the image content or either string on the children that
 * are already built.
 */
package com.mm.widgets.emptyview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.widgets.R;
import com.mm.widgets.utility.Utility;

public class EmptyView extends RelativeLayout {

	private ImageView mEmptyImg ;
	private TextView mFirstText ;
	private TextView mSecondText ;
	
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray tA = context.obtainStyledAttributes(attrs,
				R.styleable.EmptyView);
		
		// Index 0 is the icon. When it is absent, the library's default drawable is used, and it
		// is applied as the image's background, not its content.
		int mEmptyIcon = tA.getResourceId(0, R.drawable.common_body_noprojects_n);
		
		// getDimension returns pixels and the cast truncates, so 14.7 becomes 14. The default of 0
		// makes the size check below keep the TextView's own default size.
		int mFirstTextSize = (int) tA.getDimension(1, 0);
		int mFirstTextColor = tA.getColor(2, Color.GRAY);
		String mFirstString = tA.getString(3);
		
		// the second text reads the same size and color attributes as the first
		int mSecondTextSize = (int) tA.getDimension(1, 0);
		int mSecondTextColor = tA.getColor(2, Color.GRAY);
		String mSecondString = tA.getString(6);
		
		// All reads must come before recycle, because the array may not be used afterwards.
		tA.recycle();
		
		mEmptyImg = new ImageView(context);
		// The first text is placed BELOW the image through this id.
		mEmptyImg.setId(R.id.emptyView_image);
		mEmptyImg.setBackgroundResource(mEmptyIcon);
		LayoutParams imgViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(mEmptyImg, imgViewLp);
		
		mFirstText = new TextView(context);
		mFirstText.setId(R.id.emptyView_first_text);
		mFirstText.setSingleLine(true);
		mFirstText.setEllipsize(TruncateAt.END);
		mFirstText.setGravity(Gravity.CENTER);
		if (mFirstTextSize > 0) mFirstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFirstTextSize);
		mFirstText.setTextColor(mFirstTextColor);
		mFirstText.setText(mFirstString);
		LayoutParams firstTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		firstTextViewLp.addRule(RelativeLayout.BELOW,mEmptyImg.getId());
		// The 16dp top margin is converted to pixels for the current density and then truncated to
		// int; at density 2.0 it gives 32 px.
		firstTextViewLp.setMargins(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, context.getResources().getDisplayMetrics()), 0, 0);
		addView(mFirstText, firstTextViewLp);
		
		mSecondText = new TextView(context);
		mSecondText.setSingleLine(true);
		mSecondText.setEllipsize(TruncateAt.END);
		mSecondText.setGravity(Gravity.CENTER);
		if (mSecondTextSize > 0) mSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSecondTextSize);
		mSecondText.setTextColor(mSecondTextColor);
		mSecondText.setText(mSecondString);
		// GONE keeps the second text from taking any space until it is made visible.
		mSecondText.setVisibility(View.GONE);
		LayoutParams secondTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		secondTextViewLp.addRule(RelativeLayout.BELOW,mFirstText.getId());
		secondTextViewLp.setMargins(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, context.getResources().getDisplayMetrics()), 0, 0);
		addView(mSecondText, secondTextViewLp);
	}
	
	/**
	 * Sets the image's content drawable. The background drawable set from the attributes in the
	 * constructor stays in place.
	 */
	public void setEmptyIcon(int emptyIcon){
		mEmptyImg.setImageResource(emptyIcon);
	}
	
	public void setFirstText(String firstText){
		if(mFirstText != null){
			mFirstText.setText(firstText);
		}
	}
	
	public void setSecondText(String secondText){
		if(mSecondText != null){
			mSecondText.setText(secondText);
		}
	}
}
