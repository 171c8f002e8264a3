package com.mm.progressbar.timebar;

/**
 * A recorded stretch on a time bar, in seconds from the bar's start date.
 */
public class ClipRect {

	private final long mStart;
	private final long mEnd;
	/** The kind of stretch (e.g. 0 normal, 1 event). */
	private final int mType;
	/** The colour it is drawn in; 0 for the bar's fill colour. */
	private final int mColor;

	public ClipRect(long start, long end) {
		this(start, end, 0, 0);
	}

	public ClipRect(long start, long end, int type, int color) {
		mStart = start;
		mEnd = end;
		mType = type;
		mColor = color;
	}

	public int getType() {
		return mType;
	}

	public int getColor() {
		return mColor;
	}

	public long getStart() {
		return mStart;
	}

	public long getEnd() {
		return mEnd;
	}
}
