package com.mm.buss.queryrecord;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;

import java.util.List;

/**
 * Asks a logged-in device for the record files of a channel in a time window.
 */
public class QueryRecodServer {

	/** Most files one query returns. */
	private static final int MAX_FILES = 1024;
	private static final int WAIT_TIME = 5000;

	private static QueryRecodServer sInstance;

	public static synchronized QueryRecodServer instance() {
		if (sInstance == null) {
			sInstance = new QueryRecodServer();
		}
		return sInstance;
	}

	/**
	 * Adds the files of the window to recordFiles, earliest first. recordType is the app's type
	 * (-1 all, 0 normal, 1 alarm, 2 motion); the device counts 0 as all, 1 normal, 2 alarm, 3 motion.
	 * False when the device refuses the query.
	 */
	public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recordFiles, long loginHandle, int channel,
			NET_TIME startTime, NET_TIME endTime, int recordType) {
		int deviceType = recordType >= 0 ? recordType + 1 : 0;
		NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[MAX_FILES];
		Integer count = new Integer(0);
		if (!INetSDK.QueryRecordFile(loginHandle, channel, deviceType, startTime, endTime, files, count, WAIT_TIME)) {
			return false;
		}
		for (NET_RECORDFILE_INFO file : files) {
			if (file == null) {
				break;
			}
			recordFiles.add(file);
		}
		return true;
	}
}
