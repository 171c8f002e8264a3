/*
 * Inflates a bar of playback control buttons and addresses each of them through a string key
 * rather than a view reference. findButton maps the keys to views, findDividerByKey maps them to
 * the separators, and the public setters for visibility, enabled state, selection, alpha and text
 * all resolve their target through these two lookups. Clicks are reported to one
 * OnControlClickListener with the same keys findButton accepts, for example "control_btn_pic". The
 * sound-alarm group has its own keys: "control_btn_sound_alarm_fl" addresses its frame and
 * divider, and "control_btn_down_siren" addresses its count text. showLiveButtons and
 * showPlaybackButtons are presets built on setButtonVisibility.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

public class VideoControlBar extends RelativeLayout implements View.OnClickListener {
    private ImageView mPTZLayout;
    private ImageView mPicLayout;
    private ImageView mVideoTalkLayout;
    private ImageView mRecordLayout;

    private ImageView mLightWhite;
    private ImageView mSoundAlarm;

    /**
     * The frame is reached by the key "control_btn_sound_alarm_fl" and the count text by
     * "control_btn_down_siren"; neither of them gets a click listener.
     */
    private FrameLayout mSoundAlarmFl;
    private TextView mSoundAlarmCountTv;

    private View mPtzDivider;
    private View mPicDivider;
    private View mTalkDivider;
    private View mRecordDivider;
    private View mLightWhiteDivider;
    private View mSoundAlarmDivider;

    /**
     * Null until setListener is called, and while it is null, clicks are dropped.
     */
    private VideoControlBar.OnControlClickListener mListener;

    public VideoControlBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public VideoControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        LayoutInflater.from(context).inflate(R.layout.play_module_video_control_bar, this);
        this.initViews();
        this.bindListeners();
    }

    private void initViews() {
        this.mPTZLayout = (ImageView)this.findViewById(R.id.iv_pt);
        this.mPicLayout = (ImageView)this.findViewById(R.id.iv_pic);
        this.mVideoTalkLayout = (ImageView)this.findViewById(R.id.iv_talk);
        this.mRecordLayout = (ImageView)this.findViewById(R.id.iv_record);
        this.mLightWhite = (ImageView)this.findViewById(R.id.iv_light_white);
        this.mSoundAlarm = (ImageView)this.findViewById(R.id.iv_sound_alarm);
        this.mSoundAlarmFl = (FrameLayout)this.findViewById(R.id.fl_sound_alarm);
        this.mSoundAlarmCountTv = (TextView)this.findViewById(R.id.iv_sound_alarm_count_text);
        this.mPtzDivider = this.findViewById(R.id.v_pt_divider);
        this.mPicDivider = this.findViewById(R.id.v_pic_divider);
        this.mTalkDivider = this.findViewById(R.id.v_talk_divider);
        this.mRecordDivider = this.findViewById(R.id.v_record_divider);
        this.mLightWhiteDivider = this.findViewById(R.id.v_light_white_divider);
        this.mSoundAlarmDivider = this.findViewById(R.id.v_sound_alarm_divider);
    }

    public void setButtonText(String text, String type) {
        // Of all the views findButton returns, only the count text is a TextView, so the text
        // changes only for the key "control_btn_down_siren".
        View v = this.findButton(type);
        if(v != null && v instanceof TextView) {
            ((TextView)v).setText(text);
        }

    }

    private void bindListeners() {
        this.mPTZLayout.setOnClickListener(this);
        this.mPicLayout.setOnClickListener(this);
        this.mVideoTalkLayout.setOnClickListener(this);
        this.mRecordLayout.setOnClickListener(this);
        this.mLightWhite.setOnClickListener(this);
        this.mSoundAlarm.setOnClickListener(this);
    }

    public void setListener(VideoControlBar.OnControlClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the six image buttons given this listener in bindListeners can reach this method,
        // and each one is reported with its findButton key.
        if(this.mListener != null) {
            int viewId = v.getId();
            if(viewId == R.id.iv_pt) {
                this.mListener.onControlClick(v, "control_btn_ptz");
            } else if(viewId == R.id.iv_pic) {
                this.mListener.onControlClick(v, "control_btn_pic");
            } else if(viewId == R.id.iv_talk) {
                this.mListener.onControlClick(v, "control_btn_talk");
            } else if(viewId == R.id.iv_record) {
                this.mListener.onControlClick(v, "control_btn_record");
            } else if(viewId == R.id.iv_light_white) {
                this.mListener.onControlClick(v, "control_btn_light_white");
            } else if(viewId == R.id.iv_sound_alarm) {
                this.mListener.onControlClick(v, "control_btn_sound_alarm");
            }

        }
    }

    public void setButtonVisibility(int verify, String type) {
        View v = this.findButton(type);
        // verify is a View visibility constant such as VISIBLE or GONE. The divider is changed
        // only when the key also names a button. The sound-alarm divider is keyed by
        // "control_btn_sound_alarm_fl", so the key "control_btn_sound_alarm" changes the icon but
        // not its divider.
        if(v != null) {
            v.setVisibility(verify);
            View divider = this.findDividerByKey(type);
            if(divider != null) {
                divider.setVisibility(verify);
            }
        }

    }

    /**
     * Keys that name no divider, including "control_btn_sound_alarm" and "control_btn_down_siren",
     * return null, and the caller then skips the divider.
     */
    private View findDividerByKey(String key) {
        View v = null;
        if(TextUtils.equals("control_btn_ptz", key)) {
            v = this.mPtzDivider;
        } else if(TextUtils.equals("control_btn_pic", key)) {
            v = this.mPicDivider;
        } else if(TextUtils.equals("control_btn_talk", key)) {
            v = this.mTalkDivider;
        } else if(TextUtils.equals("control_btn_record", key)) {
            v = this.mRecordDivider;
        } else if(TextUtils.equals("control_btn_light_white", key)) {
            v = this.mLightWhiteDivider;
        } else if(TextUtils.equals("control_btn_sound_alarm_fl", key)) {
            v = this.mSoundAlarmDivider;
        }

        return v;
    }

    public void setButtonEnabled(boolean verify, String type) {
        View v = this.findButton(type);
        if(v != null) {
            v.setEnabled(verify);
        }

    }

    public void setButtonSelected(boolean verify, String type) {
        View v = this.findButton(type);
        if(v != null) {
            v.setSelected(verify);
        }

    }

    public void setButtonAlpha(float alpha, String type) {
        View v = this.findButton(type);
        if(v != null) {
            v.setAlpha(alpha);
        }

    }

    public boolean isButtonSelected(String type) {
        View v = this.findButton(type);
        // An unknown key counts as not selected.
        return v != null?v.isSelected():false;
    }

    /**
     * Keys are compared with TextUtils.equals, so a null or unknown key returns null and every
     * setter that uses this method does nothing.
     */
    public View findButton(String type) {
        View v = null;
        if(TextUtils.equals("control_btn_ptz", type)) {
            v = this.mPTZLayout;
        } else if(TextUtils.equals("control_btn_pic", type)) {
            v = this.mPicLayout;
        } else if(TextUtils.equals("control_btn_talk", type)) {
            v = this.mVideoTalkLayout;
        } else if(TextUtils.equals("control_btn_record", type)) {
            v = this.mRecordLayout;
        } else if(TextUtils.equals("control_btn_light_white", type)) {
            v = this.mLightWhite;
        } else if(TextUtils.equals("control_btn_sound_alarm", type)) {
            v = this.mSoundAlarm;
        } else if(TextUtils.equals("control_btn_sound_alarm_fl", type)) {
            v = this.mSoundAlarmFl;
        } else if(TextUtils.equals("control_btn_down_siren", type)) {
            v = this.mSoundAlarmCountTv;
        }

        return v;
    }

    public void showLiveButtons() {
        this.setButtonVisibility(VISIBLE, "control_btn_pic");
        this.setButtonVisibility(VISIBLE, "control_btn_record");
        this.setButtonVisibility(VISIBLE, "control_btn_ptz");

        this.setButtonVisibility(GONE, "control_btn_talk");
        // The "_fl" key hides the whole sound-alarm frame together with its divider, not just the
        // icon.
        this.setButtonVisibility(GONE, "control_btn_sound_alarm_fl");
        this.setButtonVisibility(GONE, "control_btn_light_white");
    }

    public void showPlaybackButtons() {
        this.setButtonVisibility(VISIBLE, "control_btn_pic");
        this.setButtonVisibility(VISIBLE, "control_btn_record");

        // Playback shows the same buttons as live mode except PTZ.
        this.setButtonVisibility(GONE, "control_btn_ptz");

        this.setButtonVisibility(GONE, "control_btn_talk");
        this.setButtonVisibility(GONE, "control_btn_sound_alarm_fl");
        this.setButtonVisibility(GONE, "control_btn_light_white");
    }

    public interface OnControlClickListener {
        void onControlClick(View view, String key);
    }
}
