/*
 * Contract for opening and closing audio and for reading or setting the open flag.
 */
package com.mm.android.easy4ip.preview.previewinterface;

/**
 * 执行打开和关闭音频的逻辑请继承这个接口，更改打开和关闭的标志使用setIfOpenAudio接口
 *
 */
public interface IAudioFun {

    void openAudio();

    boolean isOpenAudio();

    void closeAudio();

    void setIfOpenAudio(boolean isChecked);
}
