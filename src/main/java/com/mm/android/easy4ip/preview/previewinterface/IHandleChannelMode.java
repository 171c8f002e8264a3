/*
 * Contract for opening a chosen list of channels and for switching or querying multi-channel
 * selection mode.
 */
package com.mm.android.easy4ip.preview.previewinterface;

import com.mm.db.Channel;

import java.util.List;

public interface IHandleChannelMode {

	/**
	 * 当改变分组的时候和启动播放的时候调用
	 * @param sels
	 */
	void openGroupOrDeviceChannels(List<Channel> sels);

	void selectMutiChannelMode(boolean select);
	
	boolean isSelectMutiChannelMode();
}
