/*
 * Implements the device-add provider callbacks: logging into a P2P device, choosing a time zone
 * and summer time, pushing time, password and stream settings to devices, and opening related
 * screens. Background work is wrapped in BusinessTask objects and run through the one TaskExecutor
 * created in init, so init must be called before any method that uses executor or context.
 * selectedCityId is shared state: getCityNameByTimeZone and parseCityFromIntent set it,
 * openTimeZoneSelector passes it on, and saveDeviceTimeSettings reads it. channelCount, set
 * through setChannelCount, decides how many channel entries buildDeviceConfigJson writes.
 */
package com.mm.android.devicesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.BaseEvent;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.manager.login.DeviceLoginManager;
import com.mm.android.logic.util.DeviceConverter;
import com.mm.android.logic.util.ErrorCodes;
import com.mm.android.logic.util.StoragePaths;
import com.mm.android.logic.util.StringUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.BusinessTask;
import com.mm.android.mobilecommon.task.TaskExecutor;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.logic.utility.CityHelper;
import com.mm.buss.userlogin.CommonWebViewActivity;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.deviceadd.DeviceAddCustomProvider;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingPresenter implements DeviceAddCustomProvider {
    /**
     * Id of the city last matched or picked; it stays 0 until getCityNameByTimeZone or
     * parseCityFromIntent sets it.
     */
    int selectedCityId;
    /**
     * Channel count for the config JSON; a value of 0 or less makes buildDeviceConfigJson fall
     * back to a single channel.
     */
    int channelCount;
    Context context;
    /**
     * Created in init; every background task in this class goes through it.
     */
    TaskExecutor executor;

    @Override
    public void init(Context context) {
        executor = new TaskExecutor();
        this.context = context;
    }

    @Override
    public void runPendingTask() {
        executor.runPendingTasks();
    }

    @Override
    public void loginP2PDevice(String sn, String psw, Handler handler) {
        //1. 初始化,添加设备登录
        List<DeviceLoginParams> loginDeviceParams = new ArrayList<>();
        // The login parameters use the fixed user "admin" and port 37777, the same values the
        // background task below puts on the DHDevice, so both steps target the same account and
        // port.
        DeviceLoginParams param = new DeviceLoginParams(sn, 0, 37777, "admin", psw);
        ExtP2PInfo p2pInfo = new ExtP2PInfo();
        // One extra P2P entry with destination port 554 is attached to the same parameter object.
        p2pInfo.setDstPort(554);
        List<ExtP2PInfo> p2pInfoList = new ArrayList<>();
        p2pInfoList.add(p2pInfo);
        param.setExtP2PInfo(p2pInfoList);
        loginDeviceParams.add(param);

        //2. 登录
        P2pLoginManager.getInstance().addDevices(loginDeviceParams);
        // The device is registered with the P2P manager and its ports are resolved before the
        // login task is handed to the executor.
        P2pLoginManager.getInstance().resolveDevicePorts(loginDeviceParams);
        final String deviceId = sn;
        final String devicePassword = psw;
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DHDevice device = new DHDevice();
                device.setDeviceId(deviceId);
                // The user name and the password are both encrypted with the serial as the key
                // before login, the same scheme updateDevicePassword uses for the cached password.
                String username = CellPlayer.encrypt("admin", deviceId);
                device.setDeviceUsername(username);
                String devpwd = CellPlayer.encrypt(devicePassword, deviceId);
                device.setDevicePassword(devpwd);
                device.setPort(String.valueOf(37777));
                LoginResult result = DeviceLoginManager.getInstance().login(DeviceConverter.convert(device));
                // errorCode stays 0 when login returns a non-zero handle; only a zero handle
                // copies result.errorCode. Either way the handler gets message 1 with the code as
                // obj, e.g. handle 5 gives obj 0.
                int errorCode = 0;
                if (result.handle == 0) {

                    errorCode = result.errorCode;
                }
                handler.obtainMessage(1, Integer.valueOf(errorCode)).sendToTarget();
            }
        };
        executor.execute(task);
    }

    @Override
    public int getLastError() {
        return 0;
    }

    @Override
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public String getErrorMessage(int errorCode) {
        return ErrorCodes.getErrorMessage(errorCode, context);
    }

    @Override
    public String getCityNameByTimeZone(String TimeZone) {
        // Walks the city list in order and returns the first city whose time-zone text contains
        // the argument minus its first three characters, e.g. "GMT+08:00" is matched on "+08:00".
        // An argument shorter than three characters throws StringIndexOutOfBoundsException.
        List<CityHelper.City> list = CityHelper.getHelper().getCityList(context);
        for (CityHelper.City city : list) {
            if(city.getTimeZone().contains(TimeZone.substring(3))) {
                // A match also updates selectedCityId, which later feeds openTimeZoneSelector and
                // saveDeviceTimeSettings.
                selectedCityId = city.getId();
                return StringUtils.concat("(", city.getTimeZone(), ")", city.getName());
            }
        }
        // With no match, selectedCityId keeps its previous value.
        return "";
    }

    @Override
    public void openTimeZoneSelector(Activity activity) {
        // Request code 150 differs from the 151 used for the summer-time screen, so the caller's
        // activity result can tell the two pickers apart.
        ARouter.getInstance().build("/OldDeviceModule/activity/SelectTimeZoneActivity")
            .withInt("AreaIndex", selectedCityId).navigation(activity, 150);
    }

    @Override
    public void openSummerTimeSelector(Activity activity, String startTime, String endTime, String deviceId) {
        ARouter.getInstance().build("/OldDeviceModule/activity/SummerTimeActivity")
            .withString("from_time", startTime)
            .withString("to_time", endTime)
            .withString("devSN", deviceId)
            .navigation(activity, 151);
    }

    @Override
    public String parseCityFromIntent(Intent data) {
        // Expects a serializable CityHelper.City under "city"; if the extra is missing, city is
        // null and getId throws. The result has the same "(zone)name" form as
        // getCityNameByTimeZone.
        CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
        selectedCityId = city.getId();
        return StringUtils.concat("(", city.getTimeZone(), ")", city.getName());
    }

    @Override
    public void saveDeviceTimeSettings(final String deviceId, final int type, boolean isSummerTime, String startTimeStr, String endTimeStr) {
        // The saved city id is also used below as a position in the city list, so it must be a
        // valid index into that list or get throws.
        final int cityId = selectedCityId;
        int timeZoneId = 0;
        // Finds the first zone whose name contains the chosen city's time-zone text minus its
        // first three characters; the city list is fetched again on every loop pass. If no zone
        // matches, timeZoneId stays 0 and 0 is sent.
        List<CityHelper.Zone> list = CityHelper.getHelper().getZoneList(context);
        for (CityHelper.Zone zone : list) {
            if(zone.getName()
                .contains(CityHelper.getHelper().getCityList(context)
                    .get(cityId).getTimeZone().substring(3))) {
                timeZoneId = zone.getId();
                break;
            }
        }

        // 只有开启夏令时才带上起止时间
        final String startTime = isSummerTime ? startTimeStr : "";
        final String endTime = isSummerTime ? endTimeStr : "";
        BusinessTask task = null;
        // Type 1 calls setDeviceTimeZone and type 2 calls setDeviceTimeZoneEx with the same
        // arguments; the ids are sent as decimal strings, e.g. city 3 becomes "3".
        if(type == 1) {
            final int zoneId = timeZoneId;
            task = new BusinessTask(null) {
                @Override
                public void doBusiness()
                throws BusinessException {
                    // The city index is the one captured when the task was created.
                    ProviderRouter.getSaasProvider().setDeviceTimeZone(deviceId, cityId + "", zoneId + "", startTime, endTime, 15000);
                }
            };
        }else if(type == 2) {
            final int zoneId = timeZoneId;
            task = new BusinessTask(null) {
                @Override
                public void doBusiness()
                throws BusinessException {
                    ProviderRouter.getSaasProvider().setDeviceTimeZoneEx(deviceId, cityId + "", zoneId + "", startTime, endTime, 15000);
                }
            };
        }
        executor.execute(task);
    }

    @Override
    public void openFaq(Context context) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("WEBTITLE", "FAQ").putExtra("URL", ProviderRouter.getWebViewUrlProvider().getFaqUrl()));
    }


    @Override
    public void updateDevicePassword(String deviceId, String newPwd) {
        // The new password is AES-encrypted with the account token as the key and sent as
        // {"DevPwd": ...} through ModifyDeviceInfo in a background task.
        String token = ProviderRouter.getAccountProvider().getToken();
        String encryptPwd = Easy4IpComponentApi.instance().AesEncrypt(token, newPwd);
        final JSONObject jsonObject = buildPasswordJson(encryptPwd);
        final String sn = deviceId;
        BusinessTask taskPassword = new BusinessTask(null) {
            @Override
            public void doBusiness() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, jsonObject.toString());
            }
        };
        executor.execute(taskPassword);
        // These cache updates do not depend on the task's result: the device is marked "online"
        // and its cached password is set to the serial-keyed encryption of the plain new password,
        // the scheme loginP2PDevice uses.
        ProviderRouter.getDeviceCacheManager().setDeviceStatus(deviceId, "online");

        String uuid = CellPlayer.encrypt(newPwd, deviceId);
        ProviderRouter.getDeviceCacheManager().setDevicePassword(deviceId, uuid);
    }

    @Override
    public void openMainActivity(Context context) {
        // greenChannel skips ARouter interceptors; NEW_TASK allows starting from a non-activity
        // context, and CLEAR_TOP removes activities stacked above an existing MainActivity.
        ARouter.getInstance().build("/app/activity/MainActivity")
                .greenChannel().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);

        // After navigation, a GOTO_MAIN_ACTIVITY event is posted on the default EventBus as an
        // anonymous BaseEvent subclass.
        EventBus.getDefault().post(new BaseEvent(LCConfiguration.GOTO_MAIN_ACTIVITY) {});
    }

    @Override
    public void addP2PDevice(DeviceAddInfo deviceAddInfo) {
        // Only P2P devices are handled; for any other input the method returns without doing
        // anything.
        if(deviceAddInfo.isP2PDev()) {
            final Device device = new Device();
            device.setSN(deviceAddInfo.getDeviceSn());
            device.setDeviceName(deviceAddInfo.getDeviceDefaultName());
            device.setUserName("admin");
            String key = ProviderRouter.getAccountProvider().getToken();
            // The password is encrypted with AES-256 keyed by the account token, but an empty or
            // null password is stored as it is instead of its ciphertext.
            String encrypKey = Easy4IpComponentApi.instance().AesEncrypt256(key, deviceAddInfo.getDevicePwd());
            encrypKey = TextUtils.isEmpty(deviceAddInfo.getDevicePwd()) ? deviceAddInfo.getDevicePwd() : encrypKey;
            device.setPassWord(encrypKey);

            // Preview type 1 and playback type 1 make buildDeviceConfigJson write PreferStreamReal
            // "sub" and PreferStreamPlayback "main".
            device.setPreviewType(1);
            device.setPlaybackType(1);
            device.setAlarmSunscription("true");
            device.setCapacity("");
            device.setCloudFreePwd("");
            device.setDevCoverMode(0);
            BusinessTask task = new BusinessTask(null) {
                @Override
                public void doBusiness() throws BusinessException {
                    // The JSON is built when the task runs, so it uses channelCount as it is at
                    // that moment.
                    Easy4IpComponentApi.instance().ModifyDeviceInfo(device.getSN(), buildDeviceConfigJson(device).toString());
                }
            };
            executor.execute(task);
        }
    }

    @Override
    public String getCacheDir() {
        return StoragePaths.getCacheDir();
    }



    /**
     * A failure from put is printed and swallowed, so an empty object may be returned.
     */
    private JSONObject buildPasswordJson(String pwd){
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("DevPwd", pwd);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps device fields to the config JSON sent through ModifyDeviceInfo; AlarmSubscription is
     * always written as true, whatever the device's own alarm field holds.
     */
    public JSONObject buildDeviceConfigJson(Device device) {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The two stream fields use different codes for "main": preview type 2 but playback
            // type 1.
            jsonObject.put("PreferStreamReal", device.getPreviewType() == 2?"main":"sub");
            jsonObject.put("PreferStreamPlayback", device.getPlaybackType() == 1?"main":"sub");
            jsonObject.put("AlarmSubscription", true);

            // Channel entries are written only for platform 0; a channelCount of 3 gives Channels
            // [{ChannelID 0, Name ""}, {1, ""}, {2, ""}], and 0 or less gives a single entry for
            // channel 0.
            if(device.getDevPlatform() == 0) {
                int channelCount = 1;
                if (this.channelCount > 0) {
                    channelCount = this.channelCount;
                }
                JSONArray channelArray = new JSONArray();

                for(int i = 0; i < channelCount; ++i) {
                    JSONObject chanenlJson = new JSONObject();
                    chanenlJson.put("ChannelID", i);
                    chanenlJson.put("Name", "");
                    channelArray.put(i, chanenlJson);
                }
                jsonObject.put("Channels", channelArray);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
