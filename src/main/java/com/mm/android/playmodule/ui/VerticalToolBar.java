/*
 * Inflates a vertical strip of player buttons and turns each click into an integer code that it
 * passes to a ToolBarListener, for example 2 for full screen or 13 for play speed. Callers keep
 * the icons in step with the player through setters that only change the selected, enabled,
 * visible or image-level state of a button. Two flags hold the bar's state. mIsLiveMode, switched
 * by setLiveMode, decides whether the live or the record button is shown and which of them
 * setPlayEnabled acts on. mIsSupportSpilte, read once from XML, keeps the four-split button hidden
 * in every mode.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

public class VerticalToolBar extends LinearLayout implements View.OnClickListener {
	private ImageView mLivePlay;
	private ImageView mRecord;
	private ImageView mFourSpilte;
	private ImageView mDefinition;
	private ImageView mSound;
	private ImageView mFullScreen;
	private ImageView mPlaySpeed;

	private View mFourSpiltDiv;
	private View mDefinitionDiv;
	private View mPlaySpeedDiv;

	/**
	 * Set from the support_spilt styled attribute and true by default. When false, the four-split
	 * button and its divider stay hidden, even when setLiveMode switches back to live mode.
	 */
	private boolean mIsSupportSpilte = true;
	/**
	 * Starts as live mode, so a first setLiveMode(true) returns early and leaves the inflated
	 * layout's visibility unchanged.
	 */
	private boolean mIsLiveMode = true;
	private ToolBarListener mToolBarListener;

	public VerticalToolBar(Context context) {
		this(context, null);
	}

	public VerticalToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.play_module_vertical_tool_bar,
				this);

		// attrs is null when the bar is built from code through the one-argument constructor, and
		// then the default split support is kept.
		if (attrs != null) {
			TypedArray tp = context.obtainStyledAttributes(attrs,
					R.styleable.VerticalToolBar);
			mIsSupportSpilte = tp.getBoolean(
					R.styleable.VerticalToolBar_support_spilt, mIsSupportSpilte);
			tp.recycle();
		}

		// initViews must run after the attribute is read, because it hides the split button based
		// on it. It must also run before bindListeners, which uses the views it looks up.
		initViews();
		this.bindListeners();
	}

	private void initViews() {
		mLivePlay = (ImageView) findViewById(R.id.live_play);
		mRecord = (ImageView) findViewById(R.id.record_play);
		mFourSpilte = (ImageView) findViewById(R.id.four_split);
		mDefinition = (ImageView) findViewById(R.id.definition);
		mSound = (ImageView) findViewById(R.id.sound);
		mFullScreen = (ImageView) findViewById(R.id.full_screen);
		mPlaySpeed = (ImageView) findViewById(R.id.iv_play_speed);

		mFourSpiltDiv = findViewById(R.id.v_four_split_divider);
		mDefinitionDiv = findViewById(R.id.v_definition_divider);
		mPlaySpeedDiv = findViewById(R.id.v_play_speed_divider);

		if (!mIsSupportSpilte) {
			mFourSpilte.setVisibility(View.GONE);
			mFourSpiltDiv.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		// The bar starts with a DefaultToolBarListener so clicks have a receiver before
		// setToolBarListener is called; that call replaces it.
		mToolBarListener = new DefaultToolBarListener();

		mLivePlay.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mFourSpilte.setOnClickListener(this);
		mDefinition.setOnClickListener(this);
		mSound.setOnClickListener(this);
		mFullScreen.setOnClickListener(this);
		mPlaySpeed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// -1 marks a view id that is not mapped to a code; for that view no callback is made.
		int type = -1;
		int viewId = v.getId();

		if (viewId == R.id.live_play) {
			type = 8;
		} else if (viewId == R.id.record_play) {
			type = 9;
		} else if (viewId == R.id.four_split) {
			type = 0;
		} else if (viewId == R.id.definition) {
			type = 1;
		} else if (viewId == R.id.sound) {
			type = 3;
		} else if (viewId == R.id.full_screen) {
			type = 2;
		} else if (viewId == R.id.iv_play_speed) {
			type = 13;
		}

		if (type != -1)
			mToolBarListener.onToolBarClick(this, type);
	}

	public void setToolBarListener(ToolBarListener listener) {
		mToolBarListener = listener;
	}

	public void setFourSplite(boolean sel) {
		mFourSpilte.setSelected(sel);
	}

	public void setRecordPlay(boolean sel) {
		mRecord.setSelected(sel);
	}

	public void setRecordEnabled(boolean enabled) {
		mRecord.setEnabled(enabled);
	}

	public void setLivePlay(boolean sel) {
		mLivePlay.setSelected(sel);
	}

	public void setLivePlayEnabled(boolean enabled) {
		mLivePlay.setEnabled(enabled);
	}

	public void setPlaySpeedVisible(boolean visible) {
		mPlaySpeed.setVisibility(visible ? VISIBLE : GONE);
		mPlaySpeedDiv.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setPlaySpeed(int speed) {
		// The speed is used directly as the drawable level, so the image shown depends on the
		// level ranges defined in the button's drawable.
		mPlaySpeed.setImageLevel(speed);
	}

	public void setDefinitionEnabled(boolean enabled) {
		mDefinition.setEnabled(enabled);
	}

	public void setDefinition(int verify) {
		// Only the value 1 leaves the button unselected; 0, 2 or any other value selects it.
		mDefinition.setSelected(verify != 1);
	}

	public void setSoundEnabled(boolean enabled) {
		mSound.setEnabled(enabled);
	}

	public void setSound(int verify) {
		// Unlike setDefinition, only the value 1 selects the button here.
		mSound.setSelected(verify == 1);
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen.setSelected(fullScreen);
	}

	public void applyPlayState(int playState) {
		// Sound is disabled for every state. State 257 also resets definition to 1 (unselected),
		// disables it and deselects sound. States 258 and 259 enable definition again. Any other
		// state changes only sound.
		setSoundEnabled(false);
		switch (playState) {
		case 257:
			setDefinition(1);
			setDefinitionEnabled(false);
			setSound(0);
			break;
		case 258:
		case 259:
			setDefinitionEnabled(true);
			break;
		}
	}

	/** Enables the play button of the current mode (live play, or record play in playback). */
	public void setPlayEnabled(boolean enabled) {
		// Acts on whichever play button the last setLiveMode call made visible.
		if (mIsLiveMode) {
			setLivePlayEnabled(enabled);
		} else {
			setRecordEnabled(enabled);
		}
	}

	public void setSpeedEnabled(boolean enabled) {
		mPlaySpeed.setEnabled(enabled);
	}

	/** An offline device can't be played; its definition and sound can't be changed. */
	public void setDeviceOnline(boolean online) {
		// Passing true changes nothing; enabling the buttons again is left to the other setters.
		if (!online) {
			setPlayEnabled(false);
			setDefinitionEnabled(false);
			setSoundEnabled(false);
		}
	}

	public void setLiveMode(boolean isLiveMode) {
		// Skips repeated calls with the same mode, so visibility is applied only when the mode
		// actually changes.
		if (mIsLiveMode == isLiveMode)
			return;

		mIsLiveMode = isLiveMode;
		if (mIsLiveMode) {
			mLivePlay.setVisibility(View.VISIBLE);
			mRecord.setVisibility(View.GONE);

			// The split button comes back only when the XML attribute allowed it.
			if (mIsSupportSpilte)
				mFourSpilte.setVisibility(View.VISIBLE);
			mDefinition.setVisibility(View.VISIBLE);

			if (mIsSupportSpilte)
				mFourSpiltDiv.setVisibility(View.VISIBLE);
			mDefinitionDiv.setVisibility(View.VISIBLE);
		} else {
			// Playback mode hides split and definition together with their dividers, whatever the
			// split support is.
			mLivePlay.setVisibility(View.GONE);
			mRecord.setVisibility(View.VISIBLE);

			mFourSpilte.setVisibility(View.GONE);
			mDefinition.setVisibility(View.GONE);

			mFourSpiltDiv.setVisibility(View.GONE);
			mDefinitionDiv.setVisibility(View.GONE);
		}
	}
}
