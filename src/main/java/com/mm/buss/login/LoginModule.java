/*
 * Singleton that connects device login to the app. On creation it registers with LoginManager and
 * loads the P2P server settings into INameSolution. Its methods build login data from a stored
 * Device, with the password decrypted using the user's key, and get a handle through
 * INameSolution. When a real login happens, it rejects devices that fail the OEM filter and resets
 * stored channel info if the channel count changed. Logout and disconnect events are passed on to
 * every attached listener.
 */
package com.mm.buss.login;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.ILoginListener;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;
import com.mm.logic.utility.StringUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LoginModule implements ILoginListener{
	private static LoginModule mModule;
	private ArrayList<ILoginStateChangeListener> mListeners;
	/**
	 * 设备列表登录业务模块类
	 */
	private LoginModule() {
		// Registers as LoginManager's listener before the list exists, so an early callback would
		// reach a null list.
		LoginManager.instance().attachListener(this);
		mListeners = new ArrayList<ILoginStateChangeListener>();
		INameSolution.instance().AddP2PInfo(OEMMoudle.instance().getP2pInfo().getP2PServer(),
				OEMMoudle.instance().getP2pInfo().getPassword(), OEMMoudle.instance().getP2pInfo().getWebservices(),
				OEMMoudle.instance().getP2pInfo().getPort());
	}
	/**
	 * Returns true when the device must be rejected, and appends the device type string to
	 * deviceType. The "KL" build never filters. A failed state query or an unlisted type is never
	 * filtered, while type 26 is always filtered.
	 */
	public static boolean filtrateDevice(LoginHandle loginHandle,StringBuffer deviceType){ // true代表需要过滤,false代表不需要过滤
		String pattern = "KL";
		String oem =  OEMMoudle.instance().getIdentifier();
		/** KL标识时不过滤 */
		if (pattern.equals(oem)) {
			return false;
		}
		SDKDEV_VERSION_INFO stu = new SDKDEV_VERSION_INFO();
		if (INetSDK.QueryDevState(loginHandle.handle, 15, stu, 5000)) {
			String edition;
			byte devType = stu.byDevType;
			edition = StringUtility.byteArray2String(stu.szDevType);
			deviceType.append(edition);
			switch (devType) {
			case 46:
			case 31:
				// Only these two types are recorded on the handle; other types leave dvrType
				// unchanged.
				loginHandle.dvrType = devType;
				break;
			}
			switch (devType) {
			case 46:
			case 31:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 25:
			case 27:
			case 28:
			case 32:
			case 42:
			case 43:
				String softVerInf = StringUtility.byteArray2String(stu.szSoftWareVersion);
				if (softVerInf.contains("KL")) {
					// 软件版本含KL的设备需要过滤
					return true;
				} else if (!"DH".equals(oem) && Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier())) {
					// 非DH标识且产品需要校验时，软件版本不含oem标识的设备需要过滤
					if (!softVerInf.contains(oem)) {
						return true;
					}
				}
				break;
			case 26:
				return true;
			}
		}
		return false;
	}
	public static LoginModule instance(){
		if (mModule == null) {
			mModule = new LoginModule();
		}
		return mModule;
	}
	
	public void attachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.add(listener);
	}
	public void detachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.remove(listener);
	}
	
	public void logOutAll() {
		LoginManager.instance().logoutAllDevice();
	}
    public void logOut(String sn){
    	LoginManager.instance().logout(sn);
    }
    /**
     * Returns null when the port is not numeric. The password's bytes are re-read as UTF-8 before
     * decryption, and the result carries the first P2P server as its only server.
     */
    public LoginParam getLoginParam(Device device){
    	LoginParam lp = new LoginParam();
    	try{
    		Log.d("nxw", "name: " + device.getUserName() + "========================");
			byte[] bytePwd = device.getPassWord().getBytes();
			String strTemp = new String(bytePwd, "UTF-8");
			lp.deviceID = device.getSN();
			lp.loginType = 0;
			lp.deviceSequence = device.getSN();
			lp.p2pServer = new String[]{OEMMoudle.instance().getP2pInfo().getP2PServer()};
			lp.user = device.getUserName();
			lp.passWord = Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), strTemp);
			lp.port = Integer.valueOf(device.getPort());
    	}catch(NumberFormatException e){
    		lp = null;  // NumberFormatException：端口解析异常
    	}catch(UnsupportedEncodingException e){
    		lp = null;
    	}
    	return lp;
    }
    /**
     * Unlike getLoginParam there is no catch here, so a non-numeric port throws
     * NumberFormatException to the caller.
     */
    public DeviceLoginInfo getLoginInfo(Device device){
    	DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
    	deviceLoginInfo.deviceID = device.getSN();
    	deviceLoginInfo.user = device.getUserName();
    	deviceLoginInfo.passWord = Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), device.getPassWord());
		deviceLoginInfo.port = Integer.valueOf(device.getPort());
		deviceLoginInfo.LoginDeviceType = 0; 
		deviceLoginInfo.deviceSequence = device.getSN();
		deviceLoginInfo.p2pServer = new String[]{OEMMoudle.instance().getP2pInfo().getP2PServer()};
		deviceLoginInfo.domain = OEMMoudle.instance().getP2pInfo().getP2PServer();
    	return deviceLoginInfo;
    }
    /**
     * A handle of 0 means failure; callers such as BaseIntegerTask then read errorCode instead.
     */
    public LoginHandle getLoginHandle(Device device){
    	DeviceLoginInfo deviceLoginInfo = getLoginInfo(device);
    	char[] sdkErrorBuff = new char[256];
    	LoginHandle loginHandle = INameSolution.instance().GetDeviceHandle(deviceLoginInfo, sdkErrorBuff);
    	if(loginHandle.handle == 0){
    		
    	}
    	return loginHandle;
    }
	@Override
	public boolean onDeviceRealLogin(LoginInfo lgoinInfo, LoginHandle loginHandle, String pushTokeen) {
		StringBuffer devType = new StringBuffer("");
		if (filtrateDevice(loginHandle, devType)) {
			loginHandle.errorCode = 0x8000004F;
			return false;
		}
		updateChannelInfo(loginHandle);
		return true;
	}

	/**
	 * Builds default names for every channel and only writes them when the stored count differs,
	 * so a device whose count is unchanged keeps its custom names. When the count does differ,
	 * earlier names are overwritten. The new data is saved locally, the channel table is updated,
	 * and the device JSON is sent by ModifyDeviceInfoTask.
	 */
	private void updateChannelInfo(LoginHandle loginHandle){
		int channelCount = loginHandle.channelNumber;
		if(channelCount <= 0){
			return;
		}
		String[] channelNames = new String[channelCount];
		for(int i = 0 ; i < channelNames.length ; i++){
			// Names are numbered from 1 and padded to two digits. For example, with 3 channels and
			// default name "CH" the names are CH_01, CH_02 and CH_03; channel 100 becomes CH_100.
			channelNames[i] = String.format(Locale.US, "%s_%02d", OEMMoudle.instance().getDefaultChnName(),(i+1));
		}
		Device device = DeviceManager.instance().getDeviceBySN(loginHandle.deviceId);
		// A device that is not stored locally gets no update.
		if(null == device) {
			return;
		}
		int deviceChannelCount = device.getChannelCount(); 
		if(deviceChannelCount != channelCount){
			device.setChannelCount(channelCount);
			device.setChannelNames(Arrays.asList(channelNames));
			DeviceManager.instance().updateDevice(device);
			ChannelManager.instance().updateChannelNames(loginHandle.deviceId, channelNames);
			new ModifyDeviceInfoTask(null, ParseUtil.parseDeviceToJSON(device)).execute();
		}
		
        
	}
	@Override
	public void onBeforeLogout(String deviceID) {
		// Null entries in the list are skipped rather than stopping the loop.
		for(ILoginStateChangeListener listener:mListeners){
			if (listener!=null) {
				listener.onBeforeLogout(deviceID);
			}
		}	
	}

	
	@Override
	public void onDisConnect(String pushTokeen,int errorCode, String deviceId) {
		for(ILoginStateChangeListener listener:mListeners){
			if (listener!=null) {
				listener.onDisconnect(deviceId,errorCode);
			}
		}		
	}
}
