/*
 * Data source contract that loads from the database or the network and lets Observer instances
 * attach and detach.
 */
package com.mm.android.easy4ip.preview.previewinterface;

/**
 * 模块接口，本地模块和联网模块都需要实现，添加了list，在设备列表，组列表，播放视频表中共用
 *
 */
public interface IModal<T> {

    void fetchDataFromDB();

    void fetchDataFromNet(int hasNumberDevice, int loadNumberDevice);

    void attach(Observer<T> observer);

    void remove(Observer<T> observer);
}
