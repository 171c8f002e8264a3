/*
 * Title bar view inflated from R.layout.title, with centred text and four buttons: left, right,
 * and a second left and right. Each button click reaches onClick, which calls the left or right
 * TitleClickListener and then reports a position to the OnTitleClickListener. Buttons are set from
 * XML attributes at construction or later through setters, and setTheme switches height and
 * background. dispatchTouchEvent drops a second tap that lands within 500 ms of the previous one.
 */
package com.mm.common.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.common.R;
import com.mm.common.utility.UIUtility;

public class CommonTitle extends RelativeLayout implements OnClickListener {
	/**
	 * 普通风格
	 */
	public static final int NORMAL = 0;
	/**
	 * 普通风格
	 */
	public static final int NORMAL_NO_DIVIDER = 1;
	/**
	 * 弹窗式风格
	 */
	public static final int DIALOG = 2;
	/**
	 * 弹窗式风格
	 */
	public static final int DIALOG_NO_DIVIDER = 3;

	/**
	 * One of NORMAL, NORMAL_NO_DIVIDER, DIALOG or DIALOG_NO_DIVIDER, applied only when setTheme
	 * calls drawTheme.
	 */
	private int mTheme = NORMAL;

	private View mContentView;
	private Button mTitleLeft;
	private Button mTitleRight;
	private Button mTitleLeft2;
	private Button mTitleRight2;
	private TextView mTitleCenter;
	private LinearLayout mBottomLine;

	private TitleClickListener mLeftListener;
	private TitleClickListener mRightListener;
	private OnTitleClickListener mTitleClickListener;
	/**
	 * Time in milliseconds of the last ACTION_DOWN, whether that down was passed on or dropped.
	 */
	private double lastClickTime = 0;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.title, this);
		mTitleCenter = (TextView) findViewById(R.id.title_center);
		mTitleLeft = (Button) findViewById(R.id.title_left);
		mTitleRight = (Button) findViewById(R.id.title_right);
		mTitleLeft2 = (Button) findViewById(R.id.title_left2);
		mTitleRight2 = (Button) findViewById(R.id.title_right2);
		mBottomLine = (LinearLayout) findViewById(R.id.bottom_line);
		mContentView = findViewById(R.id.top);

		mTitleLeft.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);
		mTitleLeft2.setOnClickListener(this);
		mTitleRight2.setOnClickListener(this);

		// Attribute indices follow R.styleable.CommonTitle: 0 sets the title text, 1 and 2 the
		// left and right backgrounds, and 3 and 4 the right and left visibility, where false gives
		// INVISIBLE.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CommonTitle);
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				mTitleCenter.setText(a.getString(attr));
				break;
			case 1:
				mTitleLeft.setBackgroundDrawable(a.getDrawable(attr));
				break;
			case 2:
				mTitleRight.setBackgroundDrawable(a.getDrawable(attr));
				break;
			case 3:
				mTitleRight.setVisibility(a.getBoolean(attr, true) ? View.VISIBLE : View.INVISIBLE);
				break;
			case 4:
				mTitleLeft.setVisibility(a.getBoolean(attr, true) ? View.VISIBLE : View.INVISIBLE);
				break;
			}
		}
		a.recycle();
	}

	private void drawTheme() {
		RelativeLayout.LayoutParams params = null;
		// Both NORMAL themes give a 48 dp bar with the navigation colour and both DIALOG themes
		// give a 56 dp bar with a drawable background, so this method treats each _NO_DIVIDER
		// theme the same as its pair.
		switch (mTheme) {
		case NORMAL:
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 48f));
			mContentView.setBackgroundColor(getResources().getColor(
					R.color.colour_nav_background_n));
			break;
		case NORMAL_NO_DIVIDER:
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 48f));
			mContentView.setBackgroundColor(getResources().getColor(
					R.color.colour_nav_background_n));
			break;
		case DIALOG:
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 56f));
			mContentView.setBackgroundResource(R.drawable.ic_launcher);
			break;
		case DIALOG_NO_DIVIDER:
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 56f));
			mContentView.setBackgroundResource(R.drawable.ic_launcher);
			break;
		}
		// The bar fills the width and is centred horizontally.
		params.addRule(CENTER_HORIZONTAL);
		mContentView.setLayoutParams(params);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if ((ev.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			// Example: a down at 1000 ms and another at 1300 ms give 300 < 500, so the second is
			// consumed without reaching the buttons. The stamp still moves to 1300, so steady taps
			// every 400 ms are all dropped after the first.
			flag = System.currentTimeMillis() - lastClickTime < 500;
			lastClickTime = System.currentTimeMillis();
			if (!flag) {
				flag = super.dispatchTouchEvent(ev);
			}
		} else {
			// Only downs are filtered, and every other event passes to the children.
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	public void hindBottomLine() {
		// GONE, so the line no longer takes up space.
		mBottomLine.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the main left and right buttons have TitleClickListeners, and the second buttons
		// reach only the OnTitleClickListener.
		if (id == R.id.title_left) {
			if (mLeftListener != null) {
				mLeftListener.onClick(v);
			}
		} else if (id == R.id.title_right) {
			if (mRightListener != null) {
				mRightListener.onClick(v);
			}
		}
		// Any id other than the left, left2 or right2 button maps to POSITION_RIGHT.
		if (mTitleClickListener != null) {
			mTitleClickListener.onTitleClick(id == R.id.title_left ? POSITION_LEFT : id == R.id.title_left2 ? POSITION_LEFT2
					: id == R.id.title_right2 ? POSITION_RIGHT2 : POSITION_RIGHT);
		}
	}

	public void setLeftIcon(int iconId) {
		mTitleLeft.setBackgroundResource(iconId);
	}

	public void setLeftListener(TitleClickListener listener) {
		// Called only for the main left button, before the OnTitleClickListener.
		this.mLeftListener = listener;
	}

	public void setLeftVisibility(int visibility) {
		mTitleLeft.setVisibility(visibility);
	}

	public void setRightIcon(int iconId) {
		mTitleRight.setBackgroundResource(iconId);
	}

	public void setRightIconText(String txt) {
		mTitleRight.setText(txt);
	}

	public void setRightListener(TitleClickListener listener) {
		this.mRightListener = listener;
	}

	public void setRightVisibility(int visibility) {
		mTitleRight.setVisibility(visibility);
	}

	public void setRigthIconBackground(Drawable drawable) {
		mTitleRight.setBackgroundDrawable(drawable);
	}

	public void setTheme(int theme) {
		this.mTheme = theme;
		// Redraws at once, so the theme can be changed after construction.
		drawTheme();
	}

	public void setTitleText(String tile) {
		if (mTitleCenter != null) {
			mTitleCenter.setText(tile);
		}
	}

	/** Positions given to OnTitleClickListener: the left button and the right button. */
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_RIGHT = 2;
	/** The second buttons, beside the left and the right one (hidden until given an icon). */
	public static final int POSITION_LEFT2 = 1;
	public static final int POSITION_RIGHT2 = 3;

	/** Told which title button was clicked: POSITION_LEFT, POSITION_LEFT2, POSITION_RIGHT or POSITION_RIGHT2. */
	public interface OnTitleClickListener {
		void onTitleClick(int position);
	}

	/**
	 * Replaces any earlier listener, and null stops the position callbacks.
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.mTitleClickListener = listener;
	}

	/**
	 * Sets the left and right buttons (a drawable is the background, a string the text; 0 hides
	 * the button) and the title text.
	 */
	public void initView(int leftRes, int rightRes, int titleRes) {
		setButton(mTitleLeft, leftRes);
		setButton(mTitleRight, rightRes);
		if (titleRes != 0) {
			mTitleCenter.setText(titleRes);
		}
	}

	private void setButton(Button button, int res) {
		// A resource of 0 gives INVISIBLE, so the button keeps its space.
		if (res == 0) {
			button.setVisibility(View.INVISIBLE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		// The resource type decides the use: a string id becomes the text, and any other id, such
		// as a drawable, becomes the background.
		if ("string".equals(getResources().getResourceTypeName(res))) {
			button.setText(res);
		} else {
			button.setBackgroundResource(res);
		}
	}

	public void setRightEnable(boolean enable) {
		mTitleRight.setEnabled(enable);
	}

	/** true shows the button, false hides it but keeps its space (INVISIBLE). */
	public void setLeftVisibility(boolean visible) {
		mTitleLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRightVisibility(boolean visible) {
		mTitleRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public int getLeftVisibility() {
		return mTitleLeft.getVisibility();
	}

	/** Enables the button at POSITION_LEFT or POSITION_RIGHT. */
	public void setButtonEnabled(boolean enabled, int position) {
		(position == POSITION_LEFT ? mTitleLeft : mTitleRight).setEnabled(enabled);
	}

	/** The left button's icon; 0 hides the button. */
	public void setIconLeft(int iconRes) {
		setButton(mTitleLeft, iconRes);
	}

	/** The second left button's icon; 0 hides the button. */
	public void setIconLeft2(int iconRes) {
		setButton(mTitleLeft2, iconRes);
	}

	/** The second right button's icon; 0 hides the button. */
	public void setIconRight2(int iconRes) {
		setButton(mTitleRight2, iconRes);
	}

	/** Whether the left button shows (it has an icon). */
	public boolean hasLeftIcon() {
		// Reads visibility only, so a button shown with setLeftVisibility(true) but no icon also
		// counts.
		return mTitleLeft.getVisibility() == View.VISIBLE;
	}
}
