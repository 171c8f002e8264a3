package com.mm.buss.chennelname;

import com.mm.Component.Login.LoginHandle;

import java.util.List;

/**
 * Reads the channel names of a logged-in device; the work is done by ChannelNameServer.
 */
public class ChannelNameModule {

	private static ChannelNameModule mInstance;

	public static ChannelNameModule instance() {
		if (mInstance == null) {
			mInstance = new ChannelNameModule();
		}
		return mInstance;
	}

	/**
	 * Appends the device's channel names to names (localChannelNumLimit -1: all channels); 0 on
	 * success, -1 when the handle reports no channels.
	 */
	public int getChannelNames(LoginHandle loginHandle, int localChannelNumLimit, List<String> names) {
		return ChannelNameServer.instance().getChannelNames(loginHandle, localChannelNumLimit, names);
	}
}
