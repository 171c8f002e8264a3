package com.lorreno.videoview.command;

/**
 * What a local recording writes: the snapshot taken first (the recording's cover), the
 * recording file and its type.
 */
public class RecordCommand {
    private final String snapPath;
    private final String recordPath;
    private final int recordType;

    public RecordCommand(String snapPath, String recordPath, int recordType) {
        this.snapPath = snapPath;
        this.recordPath = recordPath;
        this.recordType = recordType;
    }

    public String getSnapPath() {
        return snapPath;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getRecordType() {
        return recordType;
    }
}
