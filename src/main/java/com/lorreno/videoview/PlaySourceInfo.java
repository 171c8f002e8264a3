/*
 * Capability queries a play source answers, plus isSame for matching sources.
 */
package com.lorreno.videoview;

public interface PlaySourceInfo {
    boolean isSupportSpeedChange();

    boolean isTalkEnabled();

    int isHttpPlaySupport();

    int isHttpTalkSupport();

    int isReuseSupport();

    boolean isTalkTypeSupport();

    boolean isSame(PlaySourceInfo other);
}
