package com.mm.android.easy4ip.me.liveshareconfig.view;

/**
 * The share copy editor: the text typed, the save button, and closing.
 */
public interface CopyEditorView {

    void close();

    void showToast(String msg);

    void setSaveEnabled(boolean isEnabled);

    String getContent();

    void showLoading();
}
