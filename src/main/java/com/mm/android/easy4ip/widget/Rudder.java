/*
 * A circular on-screen joystick that draws an outer ring, a knob at mRockerPosition and, while
 * steering, a direction bitmap rotated by mAngle. onSizeChanged derives the centre and radii from
 * the view size. onTouchEvent moves the knob and maps the finger's angle around the centre to one
 * of eight directions through getAngleConvert and directConvert. It then reports that direction to
 * the RudderListener, and on release the knob snaps back to the centre.
 */
package com.mm.android.easy4ip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.common.utility.MathUtils;
import com.mm.common.utility.UIUtility;
import com.mm.uc.IWindowListener;

@SuppressLint("DrawAllocation")
public class Rudder extends View
{
	private Point mCtrlPoint = new Point(100, 100);
	private Point mRockerPosition;
	/**
	 * Half the knob bitmap's height, set in init; half of this value is the margin between the
	 * view edge and the outer ring.
	 */
	private float mSolidRudderRadius = 60;
	/**
	 * Radius the knob is drawn with, and the hit radius a press must fall inside to start
	 * steering.
	 */
	private float mChangeRudderRadius = 60;
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private int firstX, firstY;// 按下时的坐标
	private int lastX, lastY;
	private int dCtrlPointx,dCtrlPointy;
	/**
	 * 0 when idle, ACTION_RUDDER during a steer, 3 for a press that began off the knob.
	 */
	private int mDownState;
	private int hideX, hideY;
	private int mWheelRadius = 100;
	private RudderListener listener = null;
	private int mParentWidth,mParentHeight;
	private boolean mCanTouch = true;
	
	private boolean mShowDirectPic;

	public static final int ACTION_RUDDER = 1;
	public static final int ACTION_ATTACK = 2;
	
	/**
	 * 外围圈背景图
	 */
	private Bitmap mBigCircleBg;
	private Bitmap mBigCircleBg_h;
	/**
	 * 内圈背景图
	 */
	private Bitmap mSmallCircleBg;
	/**
	 * Clockwise rotation in degrees for the direction bitmap, written by directConvert and read by
	 * onDraw.
	 */
	private float mAngle;

	public Rudder(Context context)
	{
		super(context);
		init();
	}

	public Rudder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Splits degrees, where 0 is Right and 90 is Up, into 45-degree sectors centred on multiples
	 * of 45, and sets mAngle to (90 - sector centre) mod 360. For example, 100 falls in (67.5,
	 * 112.5], giving Up and mAngle 0, and 350 gives Right and mAngle 90.
	 */
	private IWindowListener.Direction directConvert(int angle)
	{
		IWindowListener.Direction direct = IWindowListener.Direction.Left;
		if (angle <= 22.5 || angle > 315 + 22.5)
		{
			direct = IWindowListener.Direction.Right;
			mAngle = 90;
		}
		else if (angle > 22.5 && angle <= 45 + 22.5)
		{
			direct = IWindowListener.Direction.Right_up;
			mAngle = 45;
		}
		else if (angle > 45 + 22.5 && angle <= 90 + 22.5)
		{
			direct = IWindowListener.Direction.Up;
			mAngle = 0;
		}
		else if (angle > 90 + 22.5 && angle <= 135 + 22.5)
		{
			direct = IWindowListener.Direction.Left_up;
			mAngle = 315;
		}
		else if (angle > 135 + 22.5 && angle <= 180 + 22.5)
		{
			direct = IWindowListener.Direction.Left;
			mAngle = 270;
		}
		else if (angle > 180 + 22.5 && angle <= 225 + 22.5)
		{
			direct = IWindowListener.Direction.Left_down;
			mAngle = 225;
		}
		else if (angle > 225 + 22.5 && angle <= 270 + 22.5)
		{
			direct = IWindowListener.Direction.Down;
			mAngle = 180;
		}
		else if (angle > 270 + 22.5 && angle <= 315 + 22.5)
		{
			direct = IWindowListener.Direction.Right_down;
			mAngle = 135;
		}
		return direct;
	}

	/**
	 * Turns radians into whole degrees in (0, 360]: a negative angle is negated, and a
	 * non-negative one becomes 360 minus it. For example, -PI/2 gives 90, PI/2 gives 270, and 0
	 * gives 360, which directConvert treats as Right.
	 */
	private int getAngleConvert(float val)
	{
		int valInt = (int) Math.round(val / Math.PI * 180);
		
		return valInt < 0 ? -valInt : 180-valInt+180;
	}

	private void init()
	{
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setKeepScreenOn(true);
		mCanTouch = true;
		mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);
		mRockerPosition = new Point(mCtrlPoint);
		setFocusable(true);
		setFocusableInTouchMode(true);
		if (0 != mHeight)
		{
			layout(hideX, hideY, hideX + mWidth, hideY + mHeight);
		}

		if(mBigCircleBg ==null)
		{
			// 获取外圈背景的图片
			mBigCircleBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.preview_body_ptzbg_n);
		}
		
		if(mBigCircleBg_h ==null)
		{
			// 获取外圈方向指示的图片
			mBigCircleBg_h = BitmapFactory.decodeResource(this.getResources(), R.drawable.preview_body_ptzbg_h);
		}

		if(mSmallCircleBg ==null)
		{
			mSmallCircleBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.preview_body_ptzbutton_n);
		}
		// The knob bitmap has to be loaded here, since its height feeds mSolidRudderRadius, which
		// onSizeChanged uses later.
		mSolidRudderRadius = (float) (mSmallCircleBg.getHeight() / 2.);
	}

	/**
	 * With travel false, onTouchEvent consumes every touch without acting on it.
	 */
	public void enable(boolean travel) {
		UIUtility.setEnabled(travel, Rudder.this);
		this.mCanTouch = travel;
	}

	@Override
	protected void finalize() throws Throwable {
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (null != mBigCircleBg && !mBigCircleBg.isRecycled())
		{
			try
			{
				// 设置图片抗锯齿
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				Paint paint = new Paint();
				paint.setAntiAlias(true);

				// 将整个图片画在画布中间
				Rect brc = new Rect(0, 0, mBigCircleBg.getWidth(), mBigCircleBg.getHeight());
				// The ring square starts at mSolidRudderRadius/2 with side 2*mWheelRadius, so its
				// centre matches mCtrlPoint. For example, a 400x400 view with an 80 px knob bitmap
				// gives a square from 20 to 380, centred at 200.
				RectF rectf = new RectF(mSolidRudderRadius / 2, mSolidRudderRadius / 2, mSolidRudderRadius / 2 + mWheelRadius * 2,
						mSolidRudderRadius / 2 + mWheelRadius * 2);
				canvas.drawBitmap(mBigCircleBg, brc, rectf, paint);

				
				//画方向指示图片
				if(mShowDirectPic)
				{
					canvas.save();
					canvas.translate(mCtrlPoint.x, mCtrlPoint.y);
					canvas.rotate(mAngle);
					Rect brc2 = new Rect(0, 0, mBigCircleBg_h.getWidth(), mBigCircleBg_h.getHeight());
					RectF rectf2 = new RectF(-mWheelRadius, -mWheelRadius, mWheelRadius, mWheelRadius);
					canvas.drawBitmap(mBigCircleBg_h, brc2, rectf2, paint);
					canvas.restore();
				}
				Rect brc3 = new Rect(0, 0, mSmallCircleBg.getWidth(), mSmallCircleBg.getHeight());
				// The knob is a square of side 2*mChangeRudderRadius centred on mRockerPosition.
				RectF rectf3 = new RectF(mRockerPosition.x - mChangeRudderRadius, mRockerPosition.y - mChangeRudderRadius,
						mRockerPosition.x + mChangeRudderRadius, mRockerPosition.y + mChangeRudderRadius);
				canvas.drawBitmap(mSmallCircleBg, brc3, rectf3, paint);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		int radius = Math.min(w, h) / 2;
		// Worked case: a 400x400 view with mSolidRudderRadius 40 gives radius 200, mWheelRadius
		// 180 and, by integer division, mChangeRudderRadius 180*17/40 = 76.
		mWheelRadius = (int) (radius - mSolidRudderRadius / 2);
		mChangeRudderRadius = mWheelRadius *17/40;
		mCtrlPoint.set(radius, radius);
		mRockerPosition.set(radius, radius);
		Log.d("rudder", "mWheelRadius:" + mWheelRadius);
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mCanTouch){return true;}
		
		int length = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(), event.getY());
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Keeping the offset of the press from the centre lets the knob follow the finger
			// without jumping under it.
			if (length < mChangeRudderRadius)
			{
				mDownState = ACTION_RUDDER;
				firstX = (int) (event.getX());
				firstY = (int) (event.getY());
				dCtrlPointx= firstX - this.mCtrlPoint.x;
				dCtrlPointy= firstY - this.mCtrlPoint.y;
				lastX = firstX;
				lastY = firstY;
			}
			else if (length > mChangeRudderRadius + 5 && length <= mWheelRadius) // 只是为了显示 撒手后轮子回复
			{
				mDownState = 3;
			}
			else if (length > mWheelRadius)
			{
				mDownState = 3;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mDownState == ACTION_RUDDER)
			{
				int cacheLength = MathUtils.getLength(firstX, firstY, event.getX(), event.getY());
				// The limit is measured from the first touch, not from the centre; with the
				// numbers above it is 180 - 76/2 = 142 px.
				if (cacheLength <= mWheelRadius - mChangeRudderRadius/2)
				{
					mRockerPosition.set((int) event.getX() - dCtrlPointx, (int) event.getY() - dCtrlPointy);
				}
				else
				{
					// Past the limit, the offset-corrected finger point goes to
					// MathUtils.getBorderPoint with that limit as the radius, and the returned
					// point replaces mRockerPosition.
					mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, new Point((int) event.getX() - (firstX - mCtrlPoint.x),
							(int) event.getY() - (firstY - mCtrlPoint.y)), (int) (mWheelRadius - mChangeRudderRadius/2));
				}

				if (null != listener)
				{
					// Drags shorter than the knob radius from the first touch hide the indicator
					// and report Unkown_Value; longer ones report the sector of the finger's angle
					// around the centre. mShowDirectPic changes only when a listener is set.
					if (cacheLength >= mChangeRudderRadius)
					{
						mShowDirectPic = true;
						IWindowListener.Direction val = directConvert(getAngleConvert(MathUtils.getRadian(mCtrlPoint, new Point((int) (event.getX()), (int) (event.getY())))));
						listener.onSteeringWheelChanged(ACTION_RUDDER, val);
					}
					else
					{
						mShowDirectPic = false;
						listener.onSteeringWheelChanged(ACTION_RUDDER, IWindowListener.Direction.Unkown_Value);
					}
				}

				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
			else if (mDownState == ACTION_ATTACK)
			{
				int offX = (int) (event.getRawX() - lastX);
				int offY = (int) (event.getRawY() - lastY);

				int left = getLeft() + offX;
				int bottom = getBottom() + offY;
				int right = getRight() + offX;
				int top = getTop() + offY;

				if (left < 0)
				{
					left = 0;
					right = left + getWidth();
				}

				if (top < 0)
				{
					top = 0;
					bottom = top + getHeight();
				}
				
				if(0 < mParentHeight)
				{
					if (right > mParentWidth)
					{
						right = mParentWidth;
						left = right - getWidth();
					}

					if (bottom > mParentHeight)
					{
						bottom = mParentHeight;
						top = bottom - getHeight();
					}
					
				}

				layout(left, top, right, bottom);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}

			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Ending a steer recentres the knob with a fresh Point and, when a listener is set,
			// reports Unkown_Value.
			if (mDownState == ACTION_RUDDER)
			{
				mShowDirectPic = false;
				mRockerPosition = new Point(mCtrlPoint);
				if (null != listener)
				{
					listener.onSteeringWheelChanged(ACTION_RUDDER, IWindowListener.Direction.Unkown_Value);
				}
			}
			else if (mDownState == ACTION_ATTACK)
			{
				int offX = (int) (event.getRawX() - lastX);
				int offY = (int) (event.getRawY() - lastY);

				int left = getLeft() + offX;
				int top = getTop() + offY;

				int hideOffsetX = (int) ((mWidth * 1.1 - mWidth) / 2);
				int hideOffsetY = (int) ((mHeight * 1.1 - mHeight) / 2);
				hideX = left + hideOffsetX;
				hideY = top + hideOffsetY;
				
				layout(hideX, top + hideOffsetY, hideX + mWidth, hideY + mHeight);
			}
			// Every gesture end, whatever its state, clears the touch coordinates and returns to
			// state 0.
			firstX = 0;
			firstY = 0;
			lastX = 0;
			lastY = 0;
			mDownState = 0;
			invalidate();
			break;

		default:
			break;
		}
		return true;
	}

	public void setParentWidthAndHeight(int mParentWidth, int mParentHeight)
	{
		this.mParentWidth = mParentWidth;
		this.mParentHeight = mParentHeight;
	}

	/**
	 * Receives ACTION_RUDDER with a direction or Unkown_Value on each steering move, and
	 * Unkown_Value once when the steer ends.
	 */
	public interface RudderListener
	{
		public void onSteeringWheelChanged(int action, IWindowListener.Direction val);
	}

	public void setRudderListener(RudderListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Recycles and nulls the three bitmaps only on SDK 12 or lower. After that, onDraw's null
	 * check skips all drawing, and init runs only from the constructors, so nothing reloads them.
	 */
	public void unit()
	{
		if(Build.VERSION.SDK_INT<=12)
		{
			if(null!=mBigCircleBg)
			{
				mBigCircleBg.recycle();
				mBigCircleBg=null;
			}
			
			if(null!=mBigCircleBg_h)
			{
				mBigCircleBg_h.recycle();
				mBigCircleBg_h=null;
			}
			
			if(null!=mSmallCircleBg)
			{
				mSmallCircleBg.recycle();
				mSmallCircleBg=null;
			}	
		}
	}

}
