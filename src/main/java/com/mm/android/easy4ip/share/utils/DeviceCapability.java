package com.mm.android.easy4ip.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.SummerTimeActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.utility.PathUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * What a device can do, read from the abilities the cloud lists for it (the stored "capacity",
 * a comma-separated list such as "CloudUpgrade,CloudStorage"), and the helpers that start the
 * settings screens and operations for it.
 */
public class DeviceCapability {
    /** Request code of the cover crop, which CoverSettingActivity handles. */
    public static final int REQUEST_CROP = 144;

    /** A single-channel device names its only channel after itself. */
    public static boolean isShowDeviceNameForChannel(Device device) {
        return device != null && device.getChannelCount() <= 1;
    }

    /** Whether the device lists the ability, e.g. "CloudStorage". */
    public static boolean hasAbility(Device device, String ability) {
        if (device == null || device.getCapacity() == null) {
            return false;
        }
        for (String a : device.getCapacity().split(",")) {
            if (a.trim().equalsIgnoreCase(ability)) {
                return true;
            }
        }
        return false;
    }

    /** The channel exists and the device lists the ability for its channels. */
    public static boolean hasChannelAbility(Device device, com.mm.db.Channel channel, String ability) {
        return channel != null && hasAbility(device, ability);
    }

    public static boolean hasChannelIndexAbility(Device device, int channel, String ability) {
        return device != null && channel >= 0 && channel < Math.max(1, device.getChannelCount())
                && hasAbility(device, ability);
    }

    /** A hub channel whose camera has its own settings (alarms, storage, image flip). */
    public static boolean isChannelConfigurable(Device device, int channel) {
        return isCloudSupported(device) && device.getChannelCount() > channel && channel >= 0;
    }

    /** The account owns the device (it was not shared with it). */
    public static boolean isOwner(Device device) {
        return device != null && device.getIsShared() != 1;
    }

    /** The account may change and delete the device's parts: it owns the device. */
    public static boolean hasOperatePermission(Device device) {
        return isOwner(device);
    }

    /** The same as isShared. */
    public static boolean isSharedDevice(Device device) {
        return isShared(device);
    }

    /** A shared device may be watched but its settings are the owner's. */
    public static boolean isRestricted(Device device) {
        return isShared(device);
    }

    /** A device whose cameras are its channels (a hub). */
    public static boolean isChannelDevice(Device device) {
        return isHub(device);
    }

    public static boolean isChannelAvailable(Device device, int channel) {
        return device != null && channel >= 0 && channel < device.getChannelCount();
    }

    /**
     * Shows the device's cover picture: "<serial>.jpg" in the cover folder, or "<serial>_0.jpg" for
     * a single-channel device whose cover is its channel's; the default picture when there is none.
     */
    public static void loadCover(com.mm.android.logic.db.Device device, ImageView image) {
        image.setImageResource(R.drawable.default_bg);
        String name = device.getDevCoverMode() == AppConstant.COVER_MODE_CHANNEL && device.getChannelCount() == 1
                ? device.getSN() + "_0.jpg" : device.getSN() + ".jpg";
        File file = new File(PathUtils.getCoverDir(), name);
        if (file.exists()) {
            image.setImageBitmap(BitmapUtils.decodeFile(file.getPath()));
        }
    }

    /** Opens the camera for a cover photo (request 143); returns where the photo is written. */
    public static Uri takePhoto(Activity activity) {
        Uri output = Uri.fromFile(new File(PathUtils.getCoverDir(), "photo_temp.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, 143);
        return output;
    }

    /** Opens the album to pick a cover picture (request 142). */
    public static void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 142);
    }

    /** The bytes of the picture, or null when it cannot be read. */
    public static byte[] readImageBytes(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return in == null ? null : out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Another account shared the device with this one. */
    public static boolean isShared(Device device) {
        return device != null && device.getIsShared() == 1;
    }

    /** The device is managed through the cloud: its settings and firmware upgrades. */
    public static boolean isCloudSupported(Device device) {
        return hasAbility(device, "CloudUpgrade");
    }

    public static boolean supportsCloudStorage(Device device) {
        return hasAbility(device, "CloudStorage");
    }

    /** A hub holds cameras as channels; its settings are per channel. */
    public static boolean isHub(Device device) {
        return hasAbility(device, "Hub");
    }

    public static boolean supportsBell(Device device) {
        return hasAbility(device, "ConnectBell");
    }

    public static boolean supportsWhiteLight(Device device) {
        return hasAbility(device, "WhiteLight");
    }

    public static boolean supportsUserEncryption(Device device) {
        return hasAbility(device, "UserEncryption");
    }

    public static boolean supportsLocalRecordPlan(Device device) {
        return hasAbility(device, "LocalRecordPlan");
    }

    public static boolean isVto(Device device) {
        return hasAbility(device, "VTO");
    }

    /** A door station whose motion detection covers three zones instead of five. */
    public static boolean hasThreeMotionZones(Device device) {
        return hasAbility(device, "ThreeMotionZones");
    }

    /** Doorbell models DB10 and DB11 and the door station DS11 join Wi-Fi through their own hotspot. */
    public static boolean isDB10Device(Device device) {
        return hasAbility(device, "DB10");
    }

    public static boolean isDB11Device(Device device) {
        return hasAbility(device, "DB11");
    }

    public static boolean isDS11Device(Device device) {
        return hasAbility(device, "DS11");
    }

    public static boolean isDoorbell(Device device) {
        return hasAbility(device, "Doorbell");
    }

    public static boolean isGateway(Device device) {
        return hasAbility(device, "Gateway");
    }

    /** A gateway keeps accessories (APs), each with its own settings screen. */
    public static boolean isApGateway(Device device) {
        return isGateway(device);
    }

    /** Gateways and hubs have an accessory list that can be read. */
    public static boolean canQueryApList(Device device) {
        return isGateway(device) || isHub(device);
    }

    /** False only for a device known to be offline. */
    public static boolean isDeviceAvailable(Device device) {
        return !(device instanceof com.mm.android.logic.db.Device)
                || !"offline".equalsIgnoreCase(((com.mm.android.logic.db.Device) device).getIsOnline());
    }

    /** A hub is set up through its accessory list instead of the device settings. */
    public static boolean useAlternateSettings(Device device) {
        return isHub(device);
    }

    public static void goToAlternateSettings(Activity activity, String sn) {
        Bundle extras = new Bundle();
        extras.putString("devSN", sn);
        goToActivity(activity, com.mm.android.easy4ip.devices.setting.view.ApListActivity.class, extras);
    }

    public static void goToDeviceSettings(Activity activity, String sn) {
        Bundle extras = new Bundle();
        extras.putString("devSN", sn);
        goToActivity(activity, com.mm.android.easy4ip.devices.setting.view.SettingActivity.class, extras);
    }

    /** The details of one accessory of the device. */
    public static void goToApDetail(Activity activity, String devSn, String apSn) {
        Bundle extras = new Bundle();
        extras.putString("devSN", devSn);
        extras.putString("apSN", apSn);
        goToActivity(activity, com.mm.android.easy4ip.devices.setting.view.ApInfoActivity.class, extras);
    }

    public static void goToActivity(Activity activity, Class<? extends Activity> screen, Bundle extras) {
        activity.startActivity(new Intent(activity, screen).putExtras(extras));
    }

    /** The device's alarms come from its local alarm inputs instead of motion detection. */
    public static boolean isAlarmLocalDevice(Device device) {
        return hasAbility(device, "AlarmLocal");
    }

    /** The device has a passive infrared sensor; its alarm inputs are PIR alarms. */
    public static boolean isPirDevice(Device device) {
        return hasAbility(device, "PIR");
    }

    /** A sensor (e.g. door contact) with no picture of its own. */
    public static boolean isSensorDevice(Device device) {
        return hasAbility(device, "Sensor");
    }

    /** A device on battery. */
    public static boolean isElecDevice(Device device) {
        return hasAbility(device, "Battery");
    }

    /** The channel's motion detection was on when last read from or set on the device. */
    public static boolean isMotionDetectOpen(Device device, com.mm.db.Channel channel) {
        return device != null && channel != null
                && com.mm.android.logic.utility.AlarmSettingsUtil.isMotionDetectOpen(device.getSN(), channel.getNum());
    }

    /** The alarm types of the channel that the device lists (e.g. "alarmPIR", "humanoid"). */
    public static java.util.List<String> getAlarmTypes(Device device, com.mm.db.Channel channel) {
        java.util.List<String> types = new java.util.ArrayList<>();
        if (channel == null) {
            return types;
        }
        if (hasChannelAbility(device, channel, "mobileDetect")) {
            types.add("motionDetect");
        }
        if (isPirDevice(device)) {
            types.add("alarmPIR");
        }
        if (hasChannelAbility(device, channel, "HumanDetect")) {
            types.add("humanoid");
        }
        return types;
    }

    /** A protection (alarm) gateway: its accessories can be removed and its alarm sound silenced. */
    public static boolean isProtgDevice(Device device) {
        return hasAbility(device, "Protg");
    }

    /** A device on a cable has no Wi-Fi settings. */
    public static boolean isWiredDevice(Device device) {
        return hasAbility(device, "Wired");
    }

    /** Opens the rename screen for the device's name; it returns "devName". */
    public static void startEditDeviceName(Activity activity, String sn, int requestCode) {
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devSN", sn);
        intent.putExtra("modifynametype", 201);
        intent.putExtra("devName", device == null ? "" : device.getDeviceName());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the rename screen for one channel's name; it returns "channelName". */
    public static void startEditChannelName(Activity activity, String sn, int channel, int requestCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devSN", sn);
        intent.putExtra("modifynametype", 202);
        intent.putExtra("channelNum", channel);
        intent.putExtra("channelName", ChannelManager.instance().getChannelNameByDeviceSNAndNum(sn, channel));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the screen with the extras, for the request code. */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> screen, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, screen).putExtras(extras), requestCode);
    }

    /** Opens the daylight saving time range, "MM-dd HH:mm" to "MM-dd HH:mm". */
    public static void startSummerTimeActivity(Activity activity, String from, String to, int requestCode) {
        Intent intent = new Intent(activity, SummerTimeActivity.class);
        intent.putExtra("from_time", from);
        intent.putExtra("to_time", to);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Unbinds the device from the account and forgets it here; the screen then closes. */
    public static void startDeleteDevice(final Activity activity, final String sn) {
        run(activity, Observable.fromCallable(() -> {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            JSONObject list = new JSONObject().put("Devices", new JSONArray().put(sn));
            if (api.UnBindDevices(list.toString()) != 0) {
                return api.GetErrorCode();
            }
            DeviceManager.instance().delDeviceBySN(sn);
            ChannelManager.instance().deleteChannelsByDeviceSN(sn);
            return 0;
        }));
    }

    /** Removes one channel (a camera of a hub) from the device in the cloud and here. */
    public static void startDeleteChannel(final Activity activity, final String sn, final int channel) {
        run(activity, Observable.fromCallable(() -> {
            List<Channel> channels = ChannelManager.instance().getChannelsByDSN(sn);
            JSONArray remaining = new JSONArray();
            String[] names = new String[Math.max(0, channels.size() - 1)];
            for (Channel c : channels) {
                if (c.getNum() != channel) {
                    names[remaining.length()] = c.getName();
                    remaining.put(new JSONObject().put("ChannelID", remaining.length()).put("Name", c.getName()));
                }
            }
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            if (remaining.length() == 0
                    || api.ModifyDeviceInfo(sn, new JSONObject().put("Channels", remaining).put("VideoChnlNum", remaining.length()).toString()) != 0) {
                return remaining.length() == 0 ? -1 : api.GetErrorCode();
            }
            ChannelManager.instance().deleteChannelsByDeviceSN(sn);
            ChannelManager.instance().addChannelsByDeviceSN(sn, names);
            DeviceManager.instance().updateChnCountBySN(sn, names.length);
            return 0;
        }));
    }

    private static void run(final Activity activity, Observable<Integer> operation) {
        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(activity, R.string.device_settings_delete_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Integer code) {
                if (code == 0) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.device_settings_delete_failed)
                            + "(" + code + ")", Toast.LENGTH_SHORT).show();
                }
            }
        }, operation);
    }

    /**
     * Asks a picture editor to crop the picture to the cover's shape (request REQUEST_CROP) and
     * returns where the cropped picture will be written.
     */
    public static Uri cropCoverImage(Activity activity, Uri source, boolean scale, boolean circle) {
        Uri output = Uri.fromFile(new File(PathUtils.getCoverDir(), "crop_temp.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("scale", scale);
        intent.putExtra("circleCrop", circle);
        intent.putExtra("output", output);
        activity.startActivityForResult(intent, REQUEST_CROP);
        return output;
    }

    /**
     * Keeps the picture (e.g. the cropped one) as the live share picture, "live_share.jpg" in the
     * cover folder; returns that file, or null when the picture cannot be read or written.
     */
    public static File saveImage(Context context, Uri uri) {
        byte[] bytes = readImageBytes(context, uri);
        if (bytes == null) {
            return null;
        }
        File file = new File(PathUtils.getCoverDir(), "live_share.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
