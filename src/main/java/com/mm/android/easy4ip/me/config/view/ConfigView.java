package com.mm.android.easy4ip.me.config.view;

/**
 * The screen of the capture mode, PTZ step and push length settings, as its presenter sees it.
 */
public interface ConfigView {

    void close();
}
