/*
 * Contract for starting playback of a single channel or of a channel list, and for turning
 * multi-channel selection mode on or off.
 */
package com.mm.android.easy4ip.preview.previewinterface;

import com.mm.db.Channel;

import java.util.List;

/**
 * 逻辑处理函数的超类，控制启动的播放方式
 *
 */
public interface IHandleChannel {

	/**
	 * 播放一路视频
	 *
	 * @param channel
	 */
	void openChannel(Channel channel);

	/**
	 * 播放多台设备||播放一台设备多路视频
	 *
	 * @param channels
	 */
	void openChannels(List<Channel> channels);

    void selectMutiChannelMode(boolean select);

    boolean isSelectMutiChannelMode();
}
