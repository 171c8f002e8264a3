/*
 * Reads a device's channel count and channel names through the NetSDK over an existing login
 * handle. Each lookup tries a primary query and falls back to a second one when the first fails.
 * The async overload wraps the same work in QueryChannelNamesTask so it runs off the caller's
 * thread.
 */
package com.mm.buss.chennelname;

import android.util.Log;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

import java.util.List;

public class ChannelNameServer {
	private static ChannelNameServer mInstance = null;

	/**
	 * Created lazily on first call; the instance holds no state.
	 */
	public static ChannelNameServer instance() {
		if (mInstance == null)
			mInstance = new ChannelNameServer();
		return mInstance;
	}
	/**
	 * Returns 0 when every query in the chosen branch fails, so callers cannot tell "no channels"
	 * from "query failed".
	 */
	public int getChannelCount(LoginHandle loginHandle){
		int record = 0;
		
		// Only the low byte is tested, so a stored 255 takes this branch. Here the count is local
		// video inputs plus remote inputs, e.g. 4 + 8 = 12.
		if ((loginHandle.channelNumber & 0xFF) == 0XFF) {  // 有的设备返回channelcount为255
			SDK_PRODUCTION_DEFNITION stuVideoOutDef = new SDK_PRODUCTION_DEFNITION();
			if (INetSDK.QueryProductionDefinition(loginHandle.handle, stuVideoOutDef,
					5000)) {
				record = stuVideoOutDef.nVideoInChannel
						+ stuVideoOutDef.nMaxRemoteInputChannels;
			}
		} else {
			IN_GetDevConfig input = new IN_GetDevConfig();
			input.nCommand = 1;
			input.nChannelID = 0;
			OUT_GetDevConfig output = new OUT_GetDevConfig();
			output.outData = new Object[1];
			output.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
			if (ConfigManager.instance().getDevConfig(loginHandle.handle, input, output)) {
				// The byte is masked to read it as unsigned, so a raw value of -1 becomes 255
				// instead of a negative count.
				record = ((SDKDEV_SYSTEM_ATTR_CFG) output.outData[0]).byVideoCaptureNum&0xFF; // 实时视频可以有几路，不能保证全是模拟或网络
			} else {  // 获取配置失败，则通过扩展接口获得最大视频输入数量
				NET_DEV_CHN_COUNT_INFO stuChn = new NET_DEV_CHN_COUNT_INFO();
				if (INetSDK.QueryDevState(loginHandle.handle, 82, stuChn,
						5000)) {
					record = stuChn.stuVideoIn.nMaxTotal;
				}
			}
		}
		return record;
	}
	/**
	 * Appends names to the caller's list and returns -1 only when the handle reports no channels;
	 * otherwise it returns 0, even if individual names could not be read. A limit of -1 reads
	 * every channel, and any other limit starts just after it. For example, with 8 channels and a
	 * limit of 3, channels 4 to 7 are read.
	 */
	public int getChannelNames(LoginHandle loginHandle,int localChannelNumLimit,List<String> names){  // 通过设备配置取得通道名称
		int result=0;
		int channelCount = loginHandle.channelNumber;
		if(channelCount <= 0){
			result = -1;
			return result;
		}
		int start = 0;
		int end = 0 ;
		if(localChannelNumLimit == -1){
			start = 0;
			end = channelCount;
		}else{
			start = localChannelNumLimit + 1;
			end = channelCount;
		}
		Log.d("channelname", "start:" + start + "    end:" + end);
		// Each channel name takes a fixed 32-byte slot in one block holding all channels, indexed
		// from channel 0.
		byte[] channelNamesBuffer = new byte[32 * channelCount];
		if (INetSDK.QueryChannelName(loginHandle.handle, channelNamesBuffer, 32 * channelCount, 5000)) {
			int nByteOffset = 0;
			int nBufLen = 32;
			for (int i = start; i < end; i++) {
				byte name[] = new byte[nBufLen];
				// Slot i starts at i*32. For example, channel 5 is bytes 160 to 191, whatever the
				// start index.
				System.arraycopy(channelNamesBuffer, nByteOffset + i * 32, name, 0, nBufLen);
				Log.d("channelname", "i:" + i + "    name:" + StringUtility.byteArray2String(name));
				names.add(StringUtility.byteArray2String(name));
			}
		} else {
			// Fallback that reads each channel's title config one channel at a time.
			for (int i = start; i < end; i++) {
				Log.d("channelname", "i:" + i);
				IN_GetNewDevConfig input = new IN_GetNewDevConfig();
				input.nStrCommand = FinalVar.CFG_CMD_CHANNELTITLE;
				input.nChannelID = i;
				OUT_GetNewDevConfig outputTitle = new OUT_GetNewDevConfig();
				outputTitle.outData = new AV_CFG_ChannelName();
				if (ConfigManager.instance().getNewDevConfig(loginHandle.handle, input, outputTitle)) {
					String titleString = StringUtility
							.byteArray2String(((AV_CFG_ChannelName) outputTitle.outData).szName);
					
					Log.d("channelname", "i:" + i + "    titleString:" + titleString);
					names.add(titleString);
				} else {
					Log.d("channelname", "i:" + i + "    titleString = null");
					// A null placeholder keeps each list position matched to its channel, so
					// callers must handle null entries.
					names.add(null);
				}
			}
		}
		return result;
	}
	/**
	 * Returns at once; the result arrives through the listener once QueryChannelNamesTask
	 * finishes.
	 */
	public void getChannelNames(Device device,int localChannelNumLimit,QueryChannelNamesTask.OnQueryChannelNamesListener listener){
		new QueryChannelNamesTask( device,localChannelNumLimit,  listener).execute();
	}
}
