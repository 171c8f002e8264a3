/*
 * Describes one cloud-stored video by its time span, host, bucket, path, thumbnail path, type,
 * crypt and verifier strings, and builds its address from host, bucket and path. Every value is a
 * string, set through the constructor or the setters.
 */
package com.mm.logic.utility;

import java.io.Serializable;

public class CloudVideo implements Serializable {
	private String mBeginTime;
	private String mBucket;
	private String mCrypt;
	private String mEndTime;
	private String mHost;
	private String mID;
	private String mPath;
	private String mThumbPath;
	private String mType;
	private String mVerifier;
	
	public CloudVideo() {
	}
	
	public CloudVideo(String beginTime, String bucket, String crypt,
			String endTime, String host, String iD, String path,
			String thumbPath, String type, String verifier) {
		super();
		mBeginTime = beginTime;
		mBucket = bucket;
		mCrypt = crypt;
		mEndTime = endTime;
		mHost = host;
		mID = iD;
		mPath = path;
		mThumbPath = thumbPath;
		mType = type;
		mVerifier = verifier;
	}
	
	/**
	 * Only a slash goes between host and bucket, while bucket and path are joined as they stand,
	 * so host "h", bucket "b" and path "/v.mp4" give "h/b/v.mp4". A null part appears as the text
	 * "null".
	 */
	public String getUrl(){
		return mHost + "/" + mBucket + mPath;
	}
	
	public String getmBeginTime() {
		return mBeginTime;
	}
	public String getmBucket() {
		return mBucket;
	}
	public String getmCrypt() {
		return mCrypt;
	}
	public String getmEndTime() {
		return mEndTime;
	}
	public String getmHost() {
		return mHost;
	}
	public String getmID() {
		return mID;
	}
	public String getmPath() {
		return mPath;
	}
	public String getmThumbPath() {
		return mThumbPath;
	}
	public String getmType() {
		return mType;
	}
	public String getmVerifier() {
		return mVerifier;
	}
	public void setmBeginTime(String mBeginTime) {
		this.mBeginTime = mBeginTime;
	}
	public void setmBucket(String mBucket) {
		this.mBucket = mBucket;
	}
	public void setmCrypt(String mCrypt) {
		this.mCrypt = mCrypt;
	}
	public void setmEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}
	public void setmHost(String mHost) {
		this.mHost = mHost;
	}
	public void setmID(String mID) {
		this.mID = mID;
	}
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
	public void setmThumbPath(String mThumbPath) {
		this.mThumbPath = mThumbPath;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public void setmVerifier(String mVerifier) {
		this.mVerifier = mVerifier;
	}
	@Override
	public String toString() {
		// Each label runs straight on from the previous value with no separator, as in
		// "mBeginTime:1mEndTime:2mBucket:...".
		return "mBeginTime:" + mBeginTime + "mEndTime:" + mEndTime + "mBucket:" + mBucket + "mCrypt:" + mCrypt + "mHost:" + mHost + "mID:" + mID + "mPath:" + mPath + "mThumbPath:" + mThumbPath + "mType:" + mType + "mVerifier:" + mVerifier;
	}
}
