/*
 * Turns playback record entries into download entities for a device channel, saves them, and
 * answers whether a record can be played and whether a download is running.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.RecordDownloadEntity;

import java.util.ArrayList;
import java.util.List;

public interface CloudRecordProvider extends BaseProvider {
   List<RecordDownloadEntity> searchRecords(ArrayList<RecordInfo> records, String deviceId, String channelId);

   List<RecordDownloadEntity> filterRecords(List<RecordInfo> records);

   void saveRecord(RecordDownloadEntity entity);

   boolean isRecordPlayable(RecordInfo recordInfo);

   boolean isDownloading();
}
