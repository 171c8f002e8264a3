/*
 * A bar view that fills a fraction of its width, taken from progress, from the left edge across
 * its full height. setProgress runs a linear 1200 ms animation after a 400 ms delay; each frame
 * stores the value in progress and posts a redraw, and onDraw scales the width saved by
 * onSizeChanged by it.
 */
package com.mm.android.easy4ip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class ProgressView extends View
{

	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private static int DEFAULT_COLOR=0xff000000;
	private float progress;//当前进度,0~1
	
	public ProgressView(Context context) {
		this(context,null);
	}
	
	

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint(){
		mPaint =new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(DEFAULT_COLOR);
	}
	
	private void startChangeProgressAnim(float endProgress){
		// Every call animates from 0, not from the current progress, so a second call restarts the
		// bar from empty.
		ValueAnimator anim = ValueAnimator.ofFloat(0, endProgress);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(1200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress=((Float) animation.getAnimatedValue()).floatValue();
				postInvalidate();
			}
		});
		
		anim.setStartDelay(400);
		anim.start();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// With width 300 and progress 0.5 the filled rect spans x 0 to 150; progress 1 fills the
		// whole width.
		canvas.drawRect(new RectF(0,0,mWidth*progress,mHeight), mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth=w;
		mHeight=h;
	}

	/**
	 * Only changes the paint; the new colour shows at the next redraw.
	 */
	public void setColor(int color){
		mPaint.setColor(color);
	}
	
	public void setProgress(float progress){
		startChangeProgressAnim(progress);
	}
	
}
