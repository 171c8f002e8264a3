package com.mm.android.mobilecommon.entity.download;

import java.io.Serializable;

/** A cloud record to download, as CloudRecordProvider lists and saves it; no caller reads one yet. */
public class RecordDownloadEntity implements Serializable {
}
