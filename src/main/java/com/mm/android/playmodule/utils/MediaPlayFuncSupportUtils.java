/*
 * Holds static checks that decide which playback features a channel and its device support. The
 * checks combine ability strings, permissions granted on shared devices, the online and
 * camera-closed state, and app-wide switches reached through ProviderRouter. Most checks follow
 * one pattern: a null channel or device gives false, a shared device must grant the videoMonitor
 * function, and an ability is read from the device for a single device and from the channel for a
 * multi-channel device. setupStreamEncryption differs from the rest, because it writes the
 * encryption flag and password into the play source as well as returning a result.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.ChannelCommand;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.EntityUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderRouter;

public class MediaPlayFuncSupportUtils {
	public static boolean isChannelAvailable(DHChannel channel, DHDevice device) {
		// The channel is available only when both objects exist, sharing allows video monitoring,
		// the device is online and the camera is not closed.
		if (channel == null || null == device) {
			return false;
		}
		if (device.isShare()
				&& !channel.hasShareFuncion(DHDevice.Function.videoMonitor)) {
			return false;
		}

		if (!device.isOnline() || isCameraClosed(channel, device)) {
			return false;
		}

		return true;
	}

	public static boolean isP2POrEasy4IP(DHDevice device) {
		// Matches the access type against the P2P and Easy4IP names, ignoring case; device must
		// not be null.
		return DHDevice.AccessType.P2P.name().equalsIgnoreCase(
				device.getAccessType())
				|| DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(
						device.getAccessType());
	}

	public static boolean canRecord(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		boolean lv = isFunctionAvailable(channel,
				DHDevice.Function.localVideoRecord);
		boolean rv = isFunctionAvailable(channel,
				DHDevice.Function.videoRecord);
		boolean cloud = isFunctionAvailable(channel,
				DHDevice.Function.cloudRecordManage);

		// For a channel that is not shared, isFunctionAvailable returns true, so only
		// DeviceUtils.isRecordDisabled decides; a shared channel also needs one of the three
		// record functions granted.
		if (!DeviceUtils.isRecordDisabled(device) && (lv || rv || cloud)) {
			return true;
		}
		return false;
	}

	public static boolean setupStreamEncryption(DHChannel channel,
			DHDevice device, PlaySourceInfo source) {
		// A source that is not a ChannelCommand is left untouched and gives false.
		if (null == channel || null == device || null == source
				|| !(source instanceof ChannelCommand)) {
			return false;
		}

		boolean isChannelEncrypted = channel.isStreamEncrypt();
		((ChannelCommand) source).setEncrypt(isChannelEncrypted);

		// Returns true only for an encrypted channel on mode 1 whose stored device key is empty,
		// and then the password is set to "". Mode 1 with a key uses that key. Any other mode uses
		// the device id as the password, and an unencrypted channel gets "".
		int mode = device.getEncryptModeIntValue();
		if (isChannelEncrypted) {
			if (mode == 1) {
				String result = ProviderRouter.getDeviceProvider()
						.getDeviceKey(channel.getDeviceId());

				// 设备没有设置过秘钥
				if (TextUtils.isEmpty(result)) {
					((ChannelCommand) source).setPassword("");
					return true;
				} else {
					((ChannelCommand) source).setPassword(result);
					return false;
				}
			} else {
				((ChannelCommand) source).setPassword(device.getDeviceId());
				return false;
			}
		} else {
			((ChannelCommand) source).setPassword("");
			return false;
		}
	}

	public static boolean isAudioEncodeSupported(DHChannel channel,
			DHDevice device) {
		// Unlike the other checks, missing input counts as supported; otherwise an
		// "AudioEncodeOff" ability on either the device or the channel turns support off.
		if (null == channel || null == device) {
			return true;
		}
		return !device.hasAbility("AudioEncodeOff")
				&& !channel.hasAbility("AudioEncodeOff");
	}

	/**
	 * Applies the shared-device videoMonitor gate and then reads the ability from the device for a
	 * single device or from the channel for a multi-channel device.
	 */
	private static boolean checkAbility(final DHChannel channel,
			final DHDevice device, final String ability) {
		if (null == channel || null == device) {
			return false;
		}

		if (device.isShare()
				&& !isFunctionAvailable(channel,
						DHDevice.Function.videoMonitor)) {
			return false;
		}

		if (!device.isMultiDevice()) {
			if (device.hasAbility(ability)) {
				return true;
			}
		} else {
			if (channel.hasAbility(ability)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasCollectionPoint(DHChannel channel, DHDevice device) {
		return checkAbility(channel, device, "CollectionPoint");
	}

	public static boolean hasTimedCruise(DHChannel channel, DHDevice device) {
		// Same device or channel lookup as checkAbility but without the sharing gate.
		if (null == channel || null == device) {
			return false;
		}

		if (!device.isMultiDevice()) {
			if (!device.hasAbility("TimedCruise")) {
				return false;
			}
		} else {
			if (!channel.hasAbility("TimedCruise")) {
				return false;
			}
		}
		return true;
	}

	public static boolean canTalk(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		if (device.isShare()
				&& !isFunctionAvailable(channel, DHDevice.Function.videoMonitor)) {
			return false;
		}

		// "AudioTalk" may come from either the channel or the device, but "AudioTalkV1" is checked
		// only on the channel.
		if (channel.hasAbility("AudioTalk")
				|| device.hasAbility("AudioTalk")
				|| channel.hasAbility("AudioTalkV1")) {
			return true;
		}
		return false;
	}

	public static boolean supportsAudioTalk(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		// Same ability test as canTalk but without the sharing gate, so a shared device that does
		// not grant videoMonitor can still return true here.
		return channel.hasAbility("AudioTalk")
				|| device.hasAbility("AudioTalk")
				|| channel.hasAbility("AudioTalkV1");
	}

	public static boolean supportsAudioTalkV1(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		return channel.hasAbility("AudioTalkV1");
	}

	public static boolean hasNumberStat(DHChannel channel, DHDevice device) {
		// A shared device never reports the people-count ability.
		if (null == channel || null == device || device.isShare()) {
			return false;
		}

		if (!device.isMultiDevice()) {
			if (device.hasAbility("NumberStat")) {
				return true;
			}
		} else {
			if (channel.hasAbility("NumberStat")) {
				return true;
			}
		}
		return false;
	}

	public static boolean supportsSmartRecord(DHChannel channel, DHDevice device) {
		// Either argument may be null; the other one alone can still give true.
		return (device != null && device.hasAbility("SR"))
				|| (channel != null && channel.hasAbility("SR"));
	}

	public static boolean hasPtz(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		if (!device.isMultiDevice()) {
			if (!device.hasAbility("PTZ")) {
				return false;
			}
		} else {
			if (!channel.hasAbility("PTZ")) {
				return false;
			}
		}

		return true;
	}

	public static boolean hasPtzOrPt(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		// Either "PTZ" or "PT" is enough, which makes this check looser than hasPtz.
		if (!device.isMultiDevice()) {
			if (!device.hasAbility("PTZ")
					&& !device.hasAbility("PT")) {
				return false;
			}
		} else {
			if (!channel.hasAbility("PTZ")
					&& !channel.hasAbility("PT")) {
				return false;
			}
		}

		return true;
	}

	public static boolean canControlPtz(DHChannel channel, DHDevice device) {

		if (null == channel || null == device) {
			return false;
		}

		// Online and camera state are checked before sharing and the PTZ or PT ability.
		if (!device.isOnline() || isCameraClosed(channel, device)) {
			return false;
		}
		if (device.isShare()
				&& !isFunctionAvailable(channel,
						DHDevice.Function.videoMonitor)) {
			return false;
		}

		if (!hasPtzOrPt(channel, device)) {
			return false;
		}
		return true;
	}

	public static boolean isPanoramaCamera(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		if (device.isShare()
				&& !isFunctionAvailable(channel,
						DHDevice.Function.videoMonitor)) {
			return false;
		}

		if (!device.isOnline()) {
			return false;
		}

		// For a single device the IPDOME type counts as panorama even without the ability; for a
		// multi-channel device only the channel's ability counts.
		if (!device.isMultiDevice()) {
			if (device.getType() == DHDevice.DeviceType.IPDOME) {
				return true;
			}
			if (device.hasAbility("Panorama")) {
				return true;
			}
		} else {
			if (channel.hasAbility("Panorama")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判定摄像机功能可用<br>
	 * 1，如果是我自己的设备，为true<br>
	 * 2，如果是好友共享的设备，判定相应的功能是否开启<br>
	 */
	public static boolean isFunctionAvailable(DHChannel channel, DHDevice.Function function) {
		if (channel == null) {
			return false;
		}

		// For a channel that is not shared, every function counts as available; for a shared one,
		// only the functions granted by the share.
		if (!channel.isShared()) {
			return true;
		} else {
			return channel.hasShareFuncion(function);
		}
	}

	// =============================> P2P

	public static boolean isP2PEnabled(DHDevice device) {
		// True only when the provider reports P2P as limited and the access type equals "P2P"
		// exactly; unlike isP2POrEasy4IP, case matters here.
		return null != device
				&& ProviderRouter.getFuncControlProvider().isP2PLimited()
				&& DHDevice.AccessType.P2P.name().equals(device.getAccessType());
	}

	public static boolean isRecordTypeSupported(DHChannel channel, DHDevice device,
			RecordInfo.RecordType type) {
		// True when a PublicCloud record is asked for and either P2P is limited or videoRecord is
		// not granted, or when a DeviceLocal record is asked for and localVideoRecord is not
		// granted. For a channel that is not shared, with no P2P limit, this gives false.
		if ((isP2PEnabled(device) && type == RecordInfo.RecordType.PublicCloud)
				|| (!isFunctionAvailable(channel, DHDevice.Function.videoRecord) && type == RecordInfo.RecordType.PublicCloud)
				|| (!isFunctionAvailable(channel, DHDevice.Function.localVideoRecord) && type == RecordInfo.RecordType.DeviceLocal))
			return true;
		return false;
	}

	/**
	 * 设备支持云存储，但通道的存储策略不存在或已过期
	 */
	public static boolean isCloudStorageInactive(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}

		// Needs the device's "CloudStorage" ability and a channel strategy status of exactly
		// notExist or expired.
		if (device.hasAbility("CloudStorage")
				&& (DHChannel.StorageStatus.notExist.name().equals(
						channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired
							.name().equals(channel.getStorageStrategyStatus()))) {
			return true;
		}
		return false;
	}

	public static boolean supportsLight(DHChannel channel, DHDevice device) {
		boolean isSupportLight = false;
		// With version type 1 a light needs both "Siren" and "WhiteLight" on the same side,
		// channel or device; the channel side also needs the configure function. Both branches
		// also accept a search light.
		if (ProviderRouter.getAppProvider().getVersionType() == 1) { // 同时判断Siren和WhiteLight能力集
			if ((isFunctionAvailable(channel, DHDevice.Function.configure) && channel.hasAbility("Siren") 
					&& channel.hasAbility("WhiteLight"))
					|| (device != null && device.hasAbility("Siren") 
							&& device.hasAbility("WhiteLight"))
					|| hasSearchLight(channel, device)) {
				isSupportLight = true;
			}
		} else { // 只判断WhiteLight能力集
			if ((isFunctionAvailable(channel, DHDevice.Function.configure)
					&& channel != null && channel
					.hasAbility("WhiteLight"))
					|| (device != null && device
							.hasAbility("WhiteLight"))
					|| hasSearchLight(channel, device)) {
				isSupportLight = true;
			}
		}

		return isSupportLight;
	}

	public static boolean hasSiren(DHChannel channel, DHDevice device) {
		// The configure function is required, so a null channel always gives false, even when the
		// device has "Siren".
		return isFunctionAvailable(channel, DHDevice.Function.configure)
				&& ((channel != null && channel
						.hasAbility("Siren")) || (device != null && device
						.hasAbility("Siren")));
	}

	public static boolean hasSearchLight(DHChannel channel, DHDevice device) {
		// A search light counts only with version type 1 and the configure function.
		boolean isMoreVersion = ProviderRouter.getAppProvider().getVersionType() == 1;
		boolean isfunctionConfig = isFunctionAvailable(channel,
				DHDevice.Function.configure);
		return (isMoreVersion
				&& isfunctionConfig
				&& ((channel != null && channel
						.hasAbility("SearchLight")) || (device != null && device
				.hasAbility("SearchLight"))));
	}

	public static boolean isCameraClosed(DHChannel channel, DHDevice device) {
		// The "CloseCamera" ability may come from either side, but the closed state is read only
		// from the channel.
		if ((channel != null && channel.hasAbility("CloseCamera"))
				|| (device != null && device.hasAbility("CloseCamera"))) {
			if (channel != null && channel.isCameraClose()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isConfigurable(DHChannel channel) {
		if (channel == null) {
			return false;
		}
		return isFunctionAvailable(channel, DHDevice.Function.configure);
	}

	public static boolean canPlaybackRecord(DHDevice device,RecordInfo.RecordType type){
		// Filename-based playback restricts this only when the config flag is on and the device
		// has "PlaybackByFilename"; then only PrivateCloud records pass.
		return !LCConfiguration.FILENAME_PLAYBACK_ENABLED || device == null || !device.hasAbility("PlaybackByFilename") || type == RecordInfo.RecordType.PrivateCloud ;
	}

	public static boolean isP2PChannel(String id) {
		// Splits the combined id, finds the cached channel, then looks up the device by the
		// channel's own device id; a missing channel gives false.
		String deviceId = EntityUtils.getDeviceId(id);
		String channelId = EntityUtils.getChannelId(id);
		DHChannel deviceBean = ProviderRouter.getDeviceCacheManager().getChannel(deviceId, channelId);
		if (deviceBean != null) {
			DHDevice dHDevice = ProviderRouter.getDeviceCacheManager().getDevice(
					deviceBean.getDeviceId());
			if (ProviderRouter.getDeviceModuleHelperProvider().isP2PDevice(dHDevice)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDeviceP2PById(String deviceId) {
		DHDevice dHDevice = ProviderRouter.getDeviceCacheManager().getDevice(deviceId);
		return ProviderRouter.getDeviceModuleHelperProvider().isP2PDevice(dHDevice);
	}

	public static boolean isCorridorDevice(String channelId) {
		// Any exception while reading the suffix is printed and treated as not a corridor device.
		try {
			String suffix = ChannelUtils.getSuffix(channelId);
			if (null != suffix) {
				return suffix.equals("CCORRIDOR")
						|| suffix.equals("LCORRIDOR");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isShareEnabled() {
		return ProviderRouter.getFunctionConfigProvider().isShareEnabled();
	}

	public static boolean isAutoPlayEnabled() {
		return ProviderRouter.getFunctionConfigProvider().isAutoPlayEnabled();
	}

	public static boolean canLiveShare(DHDevice dhDevice, DHChannel source) {
		return dhDevice != null && source != null
				&& !source.hasAbility("UnsupportLiveShare")
				&& !dhDevice.hasAbility("Dormant")
				&& ProviderRouter.getFunctionConfigProvider().isLiveShareEnabled();
	}

	public static boolean hasZoomFocus(DHChannel channel, DHDevice device) {
		return ((null != device && device
				.hasAbility("ZoomFocus")) || (null != channel && channel
				.hasAbility("ZoomFocus")));
	}

	public static boolean hasPt1(DHChannel channel, DHDevice device) {
		if (null == channel || null == device) {
			return false;
		}
		if (!device.isMultiDevice()) {
			if (!device.hasAbility("PT1")) {
				return false;
			}
		} else {
			if (!channel.hasAbility("PT1")) {
				return false;
			}
		}

		return true;
	}

	public static TalkType getTalkType(DHDevice device) {
		TalkType talkType = TalkType.NORMAL;
		// HTTP calling wins over RTSP: abilities with both "TSV2" and "CallByRtsp" give
		// CALL_BY_HTTP, and a null device or ability list gives NORMAL.
		if (device != null && device.getAbility() != null) {
			if (EntityUtils.containsAny(device.getAbility(),
					new String[] { "TSV1", "TSV2" })) {
				talkType = TalkType.CALL_BY_HTTP;
			} else if (device.getAbility().contains("CallByRtsp")) {
				talkType = TalkType.CALL_BY_RTSP;
			} else {
				talkType = TalkType.NORMAL;
			}
		}
		return talkType;
	}

	public static boolean hasAbnormalSdcard(DHDevice device) {
		try {
			// Only an online device of the checked brand, neither shared nor multi-channel, with
			// catalog IPC or ARC can report an abnormal SD card. A null device or a null field on
			// the way is caught and gives false.
			if ("lorreno".equals(device.getBrand())&& device.isOnline()
					&& !device.isShare() && !device.isMultiDevice()) {
				if (DHDevice.DeviceCatalog.IPC.name().equals(
						device.getCatalog())
						|| DHDevice.DeviceCatalog.ARC.name().equals(
								device.getCatalog())) {
					if (device.getSdcardStatus().equals(
							DHDevice.SdcardStatus.abnormal.name())) {
						return true;
					}
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return false;
	}

	/**
	 * Signalling modes for talk sessions, chosen by getTalkType from the device's abilities.
	 */
	public static enum TalkType {
		NORMAL, CALL_BY_HTTP, CALL_BY_RTSP
	};

}
