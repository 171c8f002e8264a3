package com.mm.buss.playack;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

/**
 * What a playback window keeps for its time bar: the bar's start date, the record files shown on
 * it, the play position in seconds from the start date, the zoom scale and the record type.
 */
public class PlaybackWinCell {

	private Date mStartDate;
	private List<NET_RECORDFILE_INFO> mRecordfiles;
	private long mCurPos;
	private float mCurScale;
	private int mRecordType;

	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(Date startDate) {
		mStartDate = startDate;
	}

	public List<NET_RECORDFILE_INFO> getRecordfiles() {
		return mRecordfiles;
	}

	public void setRecordfiles(List<NET_RECORDFILE_INFO> recordfiles) {
		mRecordfiles = recordfiles;
	}

	public long getCurPos() {
		return mCurPos;
	}

	public void setCurPos(long curPos) {
		mCurPos = curPos;
	}

	public float getmCurScale() {
		return mCurScale;
	}

	public void setmCurScale(float curScale) {
		mCurScale = curScale;
	}

	public void setRecordType(int recordType) {
		mRecordType = recordType;
	}
}
