/*
 * A page indicator that shows either a row of dot images with one highlighted, or a
 * "current/total" text label when there are more pages than dots. The constructor reads drawables,
 * text colour and size from attributes. It builds a fixed pool of eight dot ImageViews in an inner
 * horizontal layout, plus a hidden TextView. setCurrentTip chooses between the two forms on each
 * call and toggles the background's alpha. setTipsBgRes only stores drawable ids, so new images
 * appear at the next setCurrentTip call.
 */
package com.mm.widgets.pagetips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.widgets.R;
import com.mm.widgets.utility.Utility;

public class PageTips extends LinearLayout {
	
	private LinearLayout mTipsLayout;
	/**
	 * Pool sized once in the constructor; its length bounds how many dots can ever show.
	 */
	private ImageView[] mTipsItems;
	
	private TextView mTextLayout;
	private Context mContext;
	private int mTipsDrawableN;
	private int mTipsDrawableH;
	private float mTextSize;
	/**
	 * Page counts above this switch setCurrentTip to text.
	 */
	private int mMaxCountInDrawType = 8;
	
	public PageTips(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		mContext = context;
		// Padding here is 6dp left, 5dp top, 5dp right, 6dp bottom.
		this.setPadding(Utility.dip2px(mContext, 6),Utility.dip2px(mContext, 5),Utility.dip2px(mContext, 5),Utility.dip2px(mContext, 6));
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PageTips);   
    	// Attribute indexes 0 and 1 are the highlighted and normal dot drawables, with built-in
    	// drawables when unset.
    	mTipsDrawableH = mTypedArray.getResourceId(0, -1);
    	if( mTipsDrawableH == -1)
    		mTipsDrawableH = R.drawable.pagetips_tip_h;
    	
    	mTipsDrawableN = mTypedArray.getResourceId(1, -1);
    	if( mTipsDrawableN == -1)
    		mTipsDrawableN = R.drawable.pagetips_tip_n;
    	
    	// Text colour defaults to -1, which as an ARGB int is opaque white.
    	int textColor = mTypedArray.getColor(2, -1);
    	// Default of 10sp is converted to pixels here, which is why it is later applied with
    	// COMPLEX_UNIT_PX.
    	mTextSize = mTypedArray.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
    	
    	mTypedArray.recycle();
		
		mTipsItems = new ImageView[mMaxCountInDrawType];
		
		mTipsLayout = new LinearLayout(context);
		mTipsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTipsLayout.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mTipsLayout.setLayoutParams(params);
		
		for(int i=0; i< mTipsItems.length; i++){
			ImageView imgItem = new ImageView(mContext);
			LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			item_params.setMargins(5,0,5,0);
			imgItem.setLayoutParams(item_params);
			mTipsItems[i] = imgItem;
			// Initial state shows only the first dot, highlighted.
			if(i==0){
				mTipsItems[i].setImageResource(mTipsDrawableH);
			}else{
				mTipsItems[i].setImageResource(mTipsDrawableN);
				mTipsItems[i].setVisibility(View.GONE);
			}
			
			mTipsLayout.addView(imgItem);
		}
		
		mTextLayout = new TextView(context);
		mTextLayout.setGravity(Gravity.CENTER);
		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mTextLayout.setLayoutParams(params2);
		mTextLayout.setTextColor(textColor);
		mTextLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		
		this.addView(mTipsLayout);
		this.addView(mTextLayout);
		mTipsLayout.setVisibility(View.VISIBLE);
		mTextLayout.setVisibility(View.GONE);
		
	}
	
	public int getViewHeight(){
		Paint p = new Paint(); 
        p.setTextSize(mTextSize); 
        FontMetrics fm = p.getFontMetrics();
        // Line height is descent minus ascent, rounded up: ascent -9.3 and descent 2.4 give 12,
        // plus 5dp twice.
        int textHeight = (int)Math.ceil(fm.descent - fm.ascent);
        return textHeight + Utility.dip2px(mContext, 5) + Utility.dip2px(mContext, 5);
	}
	/**
	 * @param resid background source id, -1 represent alpha = 0
	 */
	public void setBackGroud(int resid){
		if(resid == -1){
			// Makes the existing background transparent instead of removing it, so a background
			// must already be set.
			this.getBackground().setAlpha(0);
		}else{
			this.setBackgroundResource(resid);
		}
	}
	/**
	 * set current selected point
	 * @param total 总数
	 * @param current 第几页或者第几张
	 */
	public void setCurrentTip(int total, int current) {
		if(total > mMaxCountInDrawType){
			//number style
			this.getBackground().setAlpha(255);
			mTipsLayout.setVisibility(View.GONE);
			
			mTextLayout.setVisibility(View.VISIBLE);
			mTextLayout.setText(current+"/"+total);
		}else{
			//points style
			this.getBackground().setAlpha(0);
			// A single page shows no indicator at all.
			if(total ==1 ){
				mTipsLayout.setVisibility(View.GONE);
				mTextLayout.setVisibility(View.GONE);
			}else{
				// current is 1-based. For total 5 and current 2, dots 1 to 5 show with dot 2
				// highlighted and dots 6 to 8 are gone. A current outside 1 to total highlights
				// nothing.
				for(int position=1;position<=mMaxCountInDrawType;position++){
					if (position == current) {
						//high light point
						mTipsItems[position-1].setImageResource(mTipsDrawableH);
					} else {
						//normal point
						mTipsItems[position-1].setImageResource(mTipsDrawableN);
					}
					
					if(position<=total){
						mTipsItems[position-1].setVisibility(View.VISIBLE);
					}else{
						mTipsItems[position-1].setVisibility(View.GONE);
					}
				}
				
				// Reached with total 0 too, leaving an empty visible row.
				mTipsLayout.setVisibility(View.VISIBLE);
				mTextLayout.setVisibility(View.GONE);
			}
			
		}
		
	}
	/**
	 * set max tips, if bigger than this tip max tips, we will show number
	 * @param max
	 */
	public void setMaxConntInDrawType(int max){
		// Held to the dots created in the constructor, because setCurrentTip indexes them up to
		// this value; more pages than dots show as text.
		mMaxCountInDrawType = Math.min(max, mTipsItems.length);
	}
	/**
	 * text color
	 * @param textcolor
	 */
	public void setTextColor(int textcolor){
		if(mTextLayout!=null){
			mTextLayout.setTextColor(textcolor);
		}
	}
	/**
	 * text size;
	 * @param size
	 */
	public void setTextSize(int size){
		if(mTextLayout!=null){
			// This overload takes sp units, unlike the pixel size set in the constructor.
			mTextLayout.setTextSize(size);
		}
	}
	/**
	 * @param resid_n for normal point, resid_h for high light point;
	 */
	public void  setTipsBgRes(int resid_n, int resid_h){
		mTipsDrawableH = resid_h;
		mTipsDrawableN = resid_n;
	}
	/**
	 * @param left left padding
	 * @param top top padding
	 * @param right right padding
	 * @param bottom bottom padding
	 */
	public void setTipsPadding(int left,int top,int right,int bottom){
		// Arguments are dp and are converted to pixels before use.
		this.setPadding(Utility.dip2px(mContext, left),Utility.dip2px(mContext, top),Utility.dip2px(mContext, right),Utility.dip2px(mContext,bottom));
	}


}
