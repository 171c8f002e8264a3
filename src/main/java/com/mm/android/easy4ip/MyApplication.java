/*
 * Sets up process-wide services before any screen runs. A static block loads the native libraries;
 * the first one that fails to load ends the loading and the error is ignored. onCreate stores the
 * singleton, registers route groups and starts the route interceptors, parses the OEM config, then
 * sets up the image cache, log file, preferences and log levels. It then starts the SDK with
 * server addresses from the OEM config, tunes network timeouts, and finally starts an auto-login
 * thread and a VQS login with the saved credentials. The steps depend on each other in order, for
 * instance the OEM addresses are read only after the config is parsed.
 */
package com.mm.android.easy4ip;

import android.app.Application;
import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.flurry.android.FlurryAgent;
import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.c2dm.C2DMReceiver;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.c2dm.C2DMBaseReceiver;
import com.mm.buss.oem.ConfigParser;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.userlogin.UserLoginManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    static{ try {
		// All loads share one try block, so after a failure the later libraries are not loaded at
		// all.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Log");
		System.loadLibrary("StreamParser");
		System.loadLibrary("StreamPackage");
		System.loadLibrary("StreamConvertor");
		System.loadLibrary("ConvertInterface");
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("DHMobileApi");
	    
		System.loadLibrary("dvr");
		System.loadLibrary("netsdk");
		System.loadLibrary("configsdk");
		System.loadLibrary("jninetsdk");
		System.loadLibrary("DHProxyClient");
		System.loadLibrary("LoginComponent");
		System.loadLibrary("NameSolution");
		} catch (UnsatisfiedLinkError e) { // no native SDKs where their Java stand-ins (stubs/) run
		}
    }
    
    /**
     * Set at the start of onCreate; getInstance returns null before then.
     */
    private static MyApplication mMyApplication;
    
    public static MyApplication getInstance() {
        return mMyApplication;
    }
    
    /**
     * Holds the main activity only after setmMainActivity is called; until then it is null.
     */
    public MainActivity getmMainActivity() {
		return mMainActivity;
	}

	public void setmMainActivity(MainActivity mMainActivity) {
		this.mMainActivity = mMainActivity;
	}

	/** What ARouter.init does once its routes are found: look up the interceptor service and keep it. */
	private static void startRouteInterceptors() {
		// The method is looked up by name through reflection; any failure is logged and swallowed,
		// so the app keeps running without route interceptors.
		try {
			Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
			afterInit.setAccessible(true);
			afterInit.invoke(null);
		} catch (Exception e) {
			LogHelper.w("MyApplication", "route interceptors not started", e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMyApplication = this;
		// ARouter must be initialised before any route group is added to it.
		ARouter.init(this);
		ARouter.getInstance().addRouteGroup(new AppRoutes());
		ARouter.getInstance().addRouteGroup(new P2pDeviceModuleRoutes());
		ARouter.getInstance().addRouteGroup(new OldDeviceModuleRoutes());
		ARouter.getInstance().addRouteGroup(new ApiModuleRoutes());
		ARouter.getInstance().addRouteGroup(new CommonModuleRoutes());
		ARouter.getInstance().addRouteGroup(new SaasModuleRoutes());
		ARouter.getInstance().addRouteGroup(new UserModuleRoutes());
		ARouter.getInstance().addRouteGroup(new DHDeviceModuleRoutes());
		ARouter.getInstance().addRouteGroup(new DeviceAddModuleRoutes());
		ARouter.getInstance().addRouteGroup(new OEMConfigModuleRoutes());
		ARouter.getInstance().addRouteGroup(new PlayModuleRoutes());
		// Off a device ARouter.init finds no route classes to scan, so it could not start its interceptor
		// service, which every activity navigation goes through: its own group is added and it is started here.
		ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
		startRouteInterceptors();
		//解析OEM配置文件
		ConfigParser.parseConfigXml(mMyApplication);
		// Must run after mMyApplication is set, because the configuration builder uses
		// getInstance().
		initImageLoader();
		setLogFile();
		SharedPreferAppUtility.init(getApplicationContext());
		// Opens the account preferences of the user saved for auto-login, so the app preferences
		// must be initialised on the line before.
		SharedPreferAccountUtility.init(SharedPreferAppUtility.getAutoLoginInfo().get("username"), getApplicationContext());
		//默认日志保存路径为"/sdcard/log"
		LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath()+"/log/");		
		// With logging off the level is 0 and every log mode is off; with it on the level is 5 and
		// LogHelper filters on the tag "startRealPlay".
		if (!SharedPreferAppUtility.getLogEnable())
		{
			Logger.setLogLevel(0, "");
			LogHelper.setLogMode(false, false, false);

		} else
		{

			Logger.setLogLevel(5, "");
			ArrayList<String> tags = new ArrayList<String>();
			tags.add("startRealPlay");
			LogHelper.setFilterTagList(tags);
			LogHelper.setLogMode(true, true, true);
		}
        
    	// The SDK receives one JSON string that pairs the three OEM server addresses with fixed
    	// ports, usport 15700, deviceport 8800 and dusport 16759; its result code is only printed.
    	JSONObject object = new JSONObject();
		try {
			object.put("usaddr", OEMMoudle.instance().getUsServerAddr());
			object.put("usport", 15700);
			object.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
			object.put("deviceport", 8800);
			object.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
			object.put("dusport", 16759);
			System.out.println("loginInit+++++++++++++"+object.toString());
			int result = Easy4IpComponentApi.instance().InitEasy4IpSDK(object.toString());
			System.out.println("loginInit+++++++++++++"+result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
    	//设置优化模式
			INetSDK.SetOptimizeMode(1, null);
	    
			//配置网络延迟
			NET_PARAM param = new NET_PARAM();
			// All NET_PARAM times are in milliseconds: a 10 s overall wait, a 3 s connect wait for
			// each single connection, and 10 s to fetch sub-device info.
			param.nWaittime = 10000; // 等待超时时间(毫秒)

			param.nConnectTime = 3000; // 对于一个单一的非阻塞连接(不考虑重连)的等待时间.该参数用于各个子连接的建立
			param.nSubConnectSpaceTime = 50; // 子连接之间的等待时间.按照当前的码流计算,帧率为25帧/秒时,
												// 是40MS；帧率为30帧/秒时,是约33MS
			param.nGetConnInfoTime = 10000; // 获取子设备信息的超时时间,主要用于报警设备在报警上传之前的信息获取
			param.byNetType = 1;
			INetSDK.SetNetworkParam(param);
			
			// The receiver is registered by class name, so renaming or moving C2DMReceiver changes
			// the value stored here.
			C2DMBaseReceiver.setC2DMReceiverName(C2DMReceiver.class
					.getName());
			// flurry
			if (OEMMoudle.instance().getEnableFlurry().equals("true") && SharedPreferAccountUtility.enableFlurry())
			{
				// Flurry starts only when the OEM flag is exactly the string "true" and the
				// account setting also allows it.
				FlurryAgent.setLogEvents(true);

				// key from the OEM config
				FlurryAgent.init(this, OEMMoudle.instance().getFlurryKey());
				FlurryAgent.setCaptureUncaughtExceptions(true);
			}
				// The auto-login runs on its own thread, and the VQS login on the next line starts
				// at once, without waiting for it.
				new loginThread().start();	
				Easy4IpComponentApi.instance().LoginVQS(SharedPreferAppUtility.getAutoLoginInfo().get("username"), SharedPreferAppUtility.getAutoLoginInfo().get("password"));
	        
	    }
    
    @Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the in-memory image cache is cleared when memory runs low.
		ImageLoader.getInstance().clearMemoryCache();
	}
    
    private void initImageLoader() {
		// The memory cache gets one eighth of the maximum heap, for example 32 MB when the heap
		// limit is 256 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance())
			.memoryCacheSize((int)(Runtime.getRuntime().maxMemory()/8))
			.build();
		ImageLoader.getInstance().init(config);
    }
    
  //添加日志文件
    private void setLogFile() {
        //获取设备的SD卡状态，以判断SD卡是否插入
        final String sdCardState = Environment.getExternalStorageState();
        // Without a mounted card the method returns early and no log file is set.
        final boolean isMounted = Environment.MEDIA_MOUNTED.equals(sdCardState);
        //-------------------------------------------------------------------------------------------
        if (true != isMounted) {
            //若SD卡未插入，请插入SD卡
            LogHelper.d("easy4ip", "Not mount SD card!", null);
            return;
        }
        
        boolean isCantWrite = Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardState);
        if (true == isCantWrite) {
            //SD卡不可写，请检查SD卡状态
            LogHelper.d("easy4ip", "Not allow write SD card!", null);
            return;
        }
        // The log folder takes the text after the last dot of the package name, so
        // com.mm.android.easy4ip gives easy4ip_log/easy4ip; 4194304 bytes is 4 MiB.
        String packageName = this.getPackageName();
        Logger.setLogFile(Environment.getExternalStorageDirectory() + "/" 
        			+ packageName.substring(packageName.lastIndexOf(".") + 1) + "_log/easy4ip", 4194304, 1);
	}
    
    /**
     * Logs in with the stored preferences only when auto-login is on and the saved login state is
     * true; otherwise the thread ends without doing anything.
     */
    class loginThread extends Thread{
    	@Override
    	public void run() {
    		System.out.println("run");
    		if (SharedPreferAppUtility.getIsAutoLogin()&&SharedPreferAppUtility.getLoginingAndState().get("loginState"))
    		{	
    			System.out.println("run1");
				new UserLoginManager(MyApplication.this, SharedPreferAppUtility.getSharedPreferences()).login();
			} 
    	}
    }
    
    private MainActivity mMainActivity;
}
