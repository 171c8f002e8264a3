/*
 * Supplies a base for play sources that reports nothing: no URL, no speed change, no talk, zero
 * for each HTTP and reuse flag, and no match in isSame. Subclasses override the parts they
 * support.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlaySourceInfo;

public abstract class DefaultPlaySource implements PlaySource {

    public String getUrl() {
        return null;
    }

    @Override
    public boolean isSupportSpeedChange() {
        return false;
    }

    @Override
    public boolean isTalkEnabled() {
        return false;
    }

    @Override
    public boolean isSame(PlaySourceInfo playSource) {
        // With this default, no source is ever treated as the same as another.
        return false;
    }


    @Override
    public int isHttpPlaySupport() {
        return 0;
    }

    @Override
    public int isHttpTalkSupport() {
        return 0;
    }

    @Override
    public int isReuseSupport() {
        return 0;
    }

    @Override
    public boolean isTalkTypeSupport() {
        return false;
    }
}
