/*
 * A play source for a file on the phone, given by path and file type; play starts local-file
 * playback when the controller has a play window, and speed changes are allowed.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlaybackController;

/**
 * A recording on the phone, played from its file.
 */
public class LocalFileCamera extends LCPlaySource {
    private final String filePath;
    private final int fileType;

    public LocalFileCamera(String filePath, int fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    @Override
    public void play(PlaybackController controller) {
        if (controller.getPlayWindow() != null) {
            controller.playLocalFile();
        }
    }

    @Override
    public boolean isSupportSpeedChange() {
        return true;
    }

    @Override
    public boolean isSame(PlaySourceInfo other) {
        // Matches another local file with an equal path, whatever its type; a null path matches
        // nothing.
        return other instanceof LocalFileCamera && filePath != null
                && filePath.equals(((LocalFileCamera) other).filePath);
    }
}
