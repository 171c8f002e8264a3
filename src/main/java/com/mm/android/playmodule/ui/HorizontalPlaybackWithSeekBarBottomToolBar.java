/*
 * Builds a horizontal bar from a layout holding four buttons and a frame for a seek bar, and maps
 * each button to a string key both ways. findButton turns a key into its view so it can be enabled
 * or selected, and onClick turns the tapped view back into its key for the listener. Taps are
 * dropped until setListener is called. The frame is handed out through getDataSeekBar for the
 * caller to fill.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

/**
 * The landscape bottom bar of record playback: play/pause, sound, snapshot and record buttons
 * beside a place for the time bar. Buttons are addressed by the keys "control_btn_record_play",
 * "control_btn_sound", "control_btn_pic" and "control_btn_record".
 */
public class HorizontalPlaybackWithSeekBarBottomToolBar extends LinearLayout implements View.OnClickListener {

    public interface OnBottomToolBarListener {
        /** A tap on a button, with its key. */
        void onBottomButtonTap(View view, String buttonTag);
    }

    private final View recordPlay;
    private final View sound;
    private final View pic;
    private final View record;
    private final FrameLayout seekBarLayout;
    private OnBottomToolBarListener listener;

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root makes the layout's children its own, so the lookups
        // below find them; the layout must hold all five ids, or the listener loop meets a null
        // view.
        LayoutInflater.from(context).inflate(R.layout.play_module_horizontal_playback_bottom_tool_bar, this);
        recordPlay = findViewById(R.id.hp_record_play);
        sound = findViewById(R.id.hp_sound);
        pic = findViewById(R.id.hp_pic);
        record = findViewById(R.id.hp_record);
        seekBarLayout = (FrameLayout) findViewById(R.id.hp_seek_bar_layout);
        for (View v : new View[]{recordPlay, sound, pic, record}) {
            v.setOnClickListener(this);
        }
    }

    public void setListener(OnBottomToolBarListener listener) {
        this.listener = listener;
    }

    /** The place the time bar is put in while in landscape. */
    public ViewGroup getDataSeekBar() {
        return seekBarLayout;
    }

    /**
     * An unknown or null key gives null, which setButtonEnabled and setButtonSelected then ignore;
     * TextUtils.equals accepts a null key without throwing.
     */
    private View findButton(String key) {
        if (TextUtils.equals("control_btn_record_play", key)) {
            return recordPlay;
        } else if (TextUtils.equals("control_btn_sound", key)) {
            return sound;
        } else if (TextUtils.equals("control_btn_pic", key)) {
            return pic;
        } else if (TextUtils.equals("control_btn_record", key)) {
            return record;
        }
        return null;
    }

    public void setButtonEnabled(boolean enabled, String key) {
        View v = findButton(key);
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    public void setButtonSelected(boolean selected, String key) {
        View v = findButton(key);
        if (v != null) {
            v.setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is dropped before its key is worked out.
        if (listener == null) {
            return;
        }
        String key;
        if (v == recordPlay) {
            key = "control_btn_record_play";
        } else if (v == sound) {
            key = "control_btn_sound";
        } else if (v == pic) {
            key = "control_btn_pic";
        } else {
            key = "control_btn_record";
        }
        listener.onBottomButtonTap(v, key);
    }
}
