package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

/**
 * The landscape tool bar of live preview: play, definition, sound, PTZ, talk, snapshot, record
 * and full screen. Taps are reported to the ToolBarListener as codes: play 8, definition 1,
 * sound 3, PTZ 4, talk 5, snapshot 7, record 6, full screen 2.
 */
public class HorizontalToolBar extends LinearLayout implements View.OnClickListener {
    private final ImageView livePlay;
    private final ImageView definition;
    private final ImageView sound;
    private final ImageView ptz;
    private final ImageView talk;
    private final ImageView pic;
    private final ImageView record;
    private final ImageView fullScreen;
    private ToolBarListener listener;
    private boolean talkVisible = true;
    private boolean ptzSupported = true;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.play_module_horizontal_tool_bar, this);
        livePlay = (ImageView) findViewById(R.id.h_live_play);
        definition = (ImageView) findViewById(R.id.h_definition);
        sound = (ImageView) findViewById(R.id.h_sound);
        ptz = (ImageView) findViewById(R.id.h_ptz);
        talk = (ImageView) findViewById(R.id.h_talk);
        pic = (ImageView) findViewById(R.id.h_pic);
        record = (ImageView) findViewById(R.id.h_record);
        fullScreen = (ImageView) findViewById(R.id.h_full_screen);
        for (View v : new View[]{livePlay, definition, sound, ptz, talk, pic, record, fullScreen}) {
            v.setOnClickListener(this);
        }
    }

    public void setToolBarControl(ToolBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int code;
        if (id == R.id.h_live_play) {
            code = 8;
        } else if (id == R.id.h_definition) {
            code = 1;
        } else if (id == R.id.h_sound) {
            code = 3;
        } else if (id == R.id.h_ptz) {
            code = 4;
        } else if (id == R.id.h_talk) {
            code = 5;
        } else if (id == R.id.h_pic) {
            code = 7;
        } else if (id == R.id.h_record) {
            code = 6;
        } else {
            code = 2;
        }
        if (listener != null) {
            listener.onToolBarClick(this, code);
        }
    }

    public void setTalkVisible(boolean visible) {
        talkVisible = visible;
        talk.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The state before anything plays: only full screen can be used. */
    public void initButtons() {
        setPlayEnable(false);
        setDefinitionEnable(false);
        setSoundEnable(false);
        setPtzEnable(false);
        setRecordEnable(false);
        pic.setEnabled(false);
        talk.setEnabled(false);
        talk.setVisibility(talkVisible ? VISIBLE : GONE);
        fullScreen.setEnabled(true);
    }

    public void setPlayEnable(boolean enable) {
        livePlay.setEnabled(enable);
    }

    /** Selected while the window plays (the button then pauses). */
    public void setLivePlay(boolean selected) {
        livePlay.setSelected(selected);
    }

    public void setRecordPlay(boolean playing) {
        livePlay.setSelected(playing);
    }

    /**
     * 257: no source (definition reset and off, sound off); 258 loading and 259 stopped:
     * definition usable. Sound is off until the stream plays.
     */
    public void setPlayState(int playState) {
        setSoundEnable(false);
        if (playState == 257) {
            setDefinition(1);
            setDefinitionEnable(false);
            setSound(0);
        } else if (playState == 258 || playState == 259) {
            setDefinitionEnable(true);
        }
    }

    /** 1 shows the button unselected (extra stream), anything else selected (main stream). */
    public void setDefinition(int definition) {
        this.definition.setSelected(definition != 1);
    }

    public void setDefinitionEnable(boolean enable) {
        definition.setEnabled(enable);
    }

    public void setSound(int on) {
        sound.setSelected(on == 1);
    }

    public void setSoundEnable(boolean enable) {
        sound.setEnabled(enable);
    }

    /** An offline device can't be played or recorded. */
    public void setDeviceOnline(boolean online) {
        if (!online) {
            setPlayEnable(false);
            setRecordEnable(false);
            pic.setEnabled(false);
        }
    }

    /** 1 shows the PTZ panel as open. */
    public void setPTZ(int open) {
        ptz.setSelected(open == 1);
    }

    public boolean getPTZ() {
        return ptz.isSelected();
    }

    public void setPtzEnable(boolean enable) {
        ptz.setEnabled(enable);
    }

    public void setPTZVisibility(int visibility) {
        ptz.setVisibility(ptzSupported ? visibility : GONE);
    }

    /** The PTZ button shows only when the screen offers PTZ and the device supports it. */
    public void setPtzSupport(boolean offered, boolean supported) {
        ptzSupported = offered && supported;
        ptz.setVisibility(ptzSupported ? VISIBLE : GONE);
    }

    /** Record and snapshot are usable together (both need a playing stream). */
    public void setRecordEnable(boolean enable) {
        record.setEnabled(enable);
        pic.setEnabled(enable);
    }

    /** 1 while recording. */
    public void setRecord(int recording) {
        record.setSelected(recording == 1);
    }
}
