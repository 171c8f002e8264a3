package com.lorreno.videoview;

/**
 * What a player plays: a live channel, a device or cloud record, a local file.
 */
public interface PlaySource extends PlaySourceInfo {
}
