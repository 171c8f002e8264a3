package com.mm.logic.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds (the capture click): SetRes loads a raw resource under an id, playSound plays it.
 */
public class MusicTool {

	private final Context mContext;
	private final SoundPool mSoundPool;
	private final SparseIntArray mSounds = new SparseIntArray();

	public MusicTool(Context context) {
		mContext = context.getApplicationContext();
		mSoundPool = new SoundPool.Builder().setMaxStreams(2)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
				.build();
	}

	public void SetRes(int id, int rawRes) {
		mSounds.put(id, mSoundPool.load(mContext, rawRes, 1));
	}

	/** Plays the sound of id, repeated loop more times; an id with no sound plays nothing. */
	public void playSound(int id, int loop) {
		int sound = mSounds.get(id, 0);
		if (sound != 0) {
			mSoundPool.play(sound, 1f, 1f, 1, loop, 1f);
		}
	}
}
