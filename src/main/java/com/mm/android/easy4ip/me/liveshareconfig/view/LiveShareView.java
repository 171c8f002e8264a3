package com.mm.android.easy4ip.me.liveshareconfig.view;

/**
 * The live share configuration: the picture choice pop-up, messages and closing.
 */
public interface LiveShareView {

    void showToast(String msg);

    void close();

    void showPopWindow();
}
