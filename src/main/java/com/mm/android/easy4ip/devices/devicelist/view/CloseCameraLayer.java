/*
 * Overlay that shows whether a camera is closed or open and lets the user toggle it. Each show
 * method clears the layer's children, then re-adds the single inflated state view with new layout
 * params or adds a plain tip text. In the closed state the state view sits at the right; in the
 * open state it is centred with its text. A tap on the state view reports the current cameraClosed
 * value to the listener. The tap then swaps the icon for a spinner until a show method or
 * hideProgress runs.
 */
package com.mm.android.easy4ip.devices.devicelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.mobilecommon.utils.ViewUtils;

/**
 * 用于显示摄像头开关状态的图层
 */
public class CloseCameraLayer extends RelativeLayout {

	/**
	 * Inflated once and reused; each show method detaches and re-attaches it with fresh layout
	 * params.
	 */
	private View cameraView;

	private ImageView stateIcon;
	private TextView stateText;

	private ProgressBar stateProgress;

	private OnCameraStateListener stateListener;

	/**
	 * Set true by showCameraClosed and showCloseTip, false by showCameraOpened, and passed to the
	 * listener on each tap.
	 */
	private boolean cameraClosed;//标识是否camera是被关闭的

	private Context context;

	public CloseCameraLayer(Context context) {
		this(context, null);
	}

	public CloseCameraLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloseCameraLayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initViews();
	}

	private void initViews() {
		// Inflated without a parent, so the XML root's layout params are not applied; each show
		// method sets its own.
		cameraView = LayoutInflater.from(context).inflate(R.layout.view_close_camera_layer, null);
		stateIcon = (ImageView) cameraView.findViewById(R.id.camera_state_icon);
		stateText = (TextView) cameraView.findViewById(R.id.camera_state_tv);
		stateProgress = (ProgressBar) cameraView.findViewById(R.id.camera_state_pb);
		cameraView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap changes nothing on screen.
				if (stateListener != null) {
					stateListener.onCameraStateClick(v, cameraClosed);
					//设置state为不可见，progress为可见
					stateIcon.setVisibility(View.INVISIBLE);
					stateProgress.setVisibility(View.VISIBLE);
                    // Only hides text that is showing, so the GONE text of the closed state keeps
                    // taking no space.
                    if (stateText.getVisibility() == View.VISIBLE) {
                        stateText.setVisibility(View.INVISIBLE);
                    }
				}
			}
		});

		// The layer itself fills its parent.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showCameraClosed() {
		// Also removes any tip TextView that showCloseTip added.
		removeAllViews();
		cameraClosed = true;
        stateIcon.setEnabled(false);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		// Converts 50 dp into pixels for the right margin.
		params.rightMargin = ViewUtils.dip2px(getContext(), 50.0F);
		cameraView.setLayoutParams(params);
		addView(cameraView);
		stateIcon.setVisibility(View.VISIBLE);
		stateProgress.setVisibility(View.INVISIBLE);

        // GONE rather than INVISIBLE, so the text takes no space in this state.
        stateText.setVisibility(View.GONE);
	}

	public void showCameraOpened() {
		removeAllViews();
		cameraClosed = false;
        stateIcon.setEnabled(true);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		cameraView.setLayoutParams(params);
		addView(cameraView);
		stateIcon.setVisibility(View.VISIBLE);
		stateProgress.setVisibility(View.INVISIBLE);
		stateText.setVisibility(View.VISIBLE);
	}

	public void showCloseTip() {
		removeAllViews();
		cameraClosed = true;
		// A new TextView is created on each call, and the state view stays detached, so its tap
		// handler cannot fire here.
		TextView textView = new TextView(context);
		textView.setText(R.string.device_manager_close_camera_tip);
		textView.setTextColor(getResources().getColor(R.color.mobile_common_bg_color_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		addView(textView);
	}

	/**
	 * Puts the icon back after a tap without touching the text or cameraClosed, so text hidden by
	 * the tap stays hidden.
	 */
	public void hideProgress() {
		stateIcon.setVisibility(View.VISIBLE);
		stateProgress.setVisibility(View.INVISIBLE);
	}

	public void setOnCameraStateListener(OnCameraStateListener listener) {
		this.stateListener = listener;
	}

	public interface OnCameraStateListener {
		void onCameraStateClick(View v, boolean cameraClosed);
	}
}
