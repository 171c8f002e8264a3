package com.mm.progressbar.timebar;

/**
 * A recorded stretch on a time bar, in seconds from the bar's start date.
 */
public class ClipRect {

	private final long mStart;
	private final long mEnd;

	public ClipRect(long start, long end) {
		mStart = start;
		mEnd = end;
	}

	public long getStart() {
		return mStart;
	}

	public long getEnd() {
		return mEnd;
	}
}
