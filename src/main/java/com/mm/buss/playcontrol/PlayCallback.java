package com.mm.buss.playcontrol;

import android.os.Bundle;

/**
 * Description: 播放控制事件回调
 */
public interface PlayCallback {
    /**
     * 开启音频
     *
     * @param isOpen 是否开启音频
     */
    void onAudioChange(boolean isOpen);

    /**
     * 开始播放，请求视频流开始
     *
     * @param windowIndex 窗口索引
     */
    void onStreamStartRequest(int windowIndex);

    /**
     * 播放后
     *
     * @param windowIndex 窗口索引
     */
    void onStreamPlayed(int windowIndex);

    /**
     * 播放请求之后
     *
     * @param success 请求结果 true-成功 false-失败
     */
    void onAfterPlay(boolean success);

    /**
     * 选中窗口索引改变
     *
     * @param oldWindowIndex 旧的选中窗口
     * @param selectedWindowIndex 新的选中窗口
     */
    void onSelectWinIndexChange(int oldWindowIndex, int selectedWindowIndex);

    /**
     * 播放前
     *
     * @param windowIndex 窗口索引
     * @param isNeedStatistics 是否需要播放统计
     */
    void onBeforPlay(int windowIndex, boolean isNeedStatistics);

    /**
     * 播放快照结果
     *
     * @param success 是否成功
     * @param filePath 文件路径
     */
    void onSnapResult(boolean success, String filePath);

    /**
     * 关闭全部播放
     */
    void onCloseAll();

    /**
     * 切换分割方式
     *
     * @param split 分割方式
     */
    void onChangeSplit(int split);

    /**
     * 刷新
     *
     * @param windowIndex 窗口索引
     */
    void onReflash(int windowIndex);

    /**
     * 鱼眼按钮显示状态
     *
     * @param enable 是否显示
     */
    void notifyFishBtn(boolean enable);

    /**
     * 停止录像
     *
     * @param selectedWindowIndex 窗口位置
     * @param recordIndex 录像模式
     */
    void onRecordStop(int selectedWindowIndex, int recordIndex);

    /***
     * 开启设备列表控件
     * @param mode 模式
     */
    void onOpenDeviceList(final int mode);

    /**
     * 切换页面
     *
     * @param index 索引
     * @param maxPageSize 最大页面数量
     * @param maxPageIndexSize 最大窗口数
     */
    void onPageChange(int index, int maxPageSize, int maxPageIndexSize);

    /**
     * 录像结果
     *
     * @param selectedWindowIndex 窗口位置
     * @param isRecording 是否正在录像
     * @param filePath 文件路径
     */
    void onRecordResult(int selectedWindowIndex, boolean isRecording, String filePath);

    /**
     * 提示错误信息
     *
     * @param msg 给用户的提示信息
     */
    void onError(int msg);

    /**
     * 显示目标设备登录结果
     *
     * @param windowIndex 目标窗口
     * @param resultCode 携带参数
     */
    void onLoginResult(int windowIndex, int resultCode);

    /**
     * 设备断开连接提示
     *
     * @param deviceCode 设备编号
     * @param linkType 连接类型
     */
    void onDisConnect(String deviceCode, int linkType);

    /**
     * 流量速度
     *
     * @param windowIndex 窗口索引
     * @param kiloBps 速度
     */
    void onStreamSpeed(int windowIndex, int kiloBps);

    /**
     * 错误信息
     *
     * @param msg 错误信息
     * @param bundle 额外参数
     */
    void onError(int msg, Bundle bundle);
}
