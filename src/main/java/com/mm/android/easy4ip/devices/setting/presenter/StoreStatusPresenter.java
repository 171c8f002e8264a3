/*
 * Drives the device storage screen: it reads the first disk's free and used space through the
 * device SDK, formats that disk after the user confirms, and reads and writes the cloud record
 * switch in the account's cloud config. Every background task goes through RxTaskRunner and is
 * held in one CompositeSubscription, which release cancels all at once. The disk read and the
 * cloud switch read run as separate tasks, so either may finish first. A format result does not go
 * to the view directly. It is posted on EventBus as an AlarmLocalEvent with code "formatDisk".
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.StoreStatusView;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.buss.login.LoginModule;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The device's storage: reads its disk through the device SDK, formats it (the result is posted as
 * the device's "formatDisk" report), and keeps the cloud record switch as the account's cloud
 * config "CloudRecord_<serial>".
 */
public class StoreStatusPresenter implements TitleClickListener, View.OnClickListener {
    /**
     * Bytes per megabyte. The SDK gives disk sizes in megabytes, and they are turned into bytes
     * here.
     */
    private static final long MB = 1024L * 1024;

    private final Context context;
    private final StoreStatusView view;
    private final Device device;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Stays 0 until setChannelNum is called. It is only passed on to the cloud storage screen.
     */
    private int channelNum;

    public StoreStatusPresenter(Context context, StoreStatusView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_settings_device_storage) {
            // Tapping the storage row shows or hides the detail panel.
            view.toggleDetail(!view.isDetailShown());
        } else if (id == R.id.device_settings_format_disk) {
            // Formatting starts only from the dialog's confirm button. Cancel just dismisses the
            // dialog.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.device_settings_format_disk_confirm)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> formatDisk())
                    .show();
        } else if (id == R.id.device_settings_device_storage_cb) {
            // Asks for the opposite of the checkbox's current state. The checkbox itself changes
            // only after the upload succeeds.
            setCloudRecord(!view.isCloudSelected());
        } else if (id == R.id.device_settings_cloud_storage) {
            // The cloud storage screen is opened by its class name, with the device serial and
            // channel count as extras.
            Intent intent = new Intent().setClassName(context,
                    "com.mm.android.easy4ip.settings.mydevice.cloud.CloudStorageActivity");
            intent.putExtra("deviceSN", device.getSN());
            intent.putExtra("channelNum", channelNum);
            context.startActivity(intent);
        } else {
            // Any other id, such as the title's back button, closes the page.
            view.closePage();
        }
    }

    /** Reads the disk, then the cloud record switch. */
    public void loadStorage() {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<long[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure in queryDisk disables the storage controls and shows a query failed
                // tip.
                view.setStorageEnabled(false);
                view.showStatusTip(context.getString(R.string.device_settings_storage_query_failed));
            }

            @Override
            public void onNext(long[] disk) {
                view.setStorageEnabled(true);
                // Index 0 holds the free bytes and index 1 the used bytes, matching the array
                // built in queryDisk.
                view.showDiskUsage(disk[0], disk[1]);
            }
        }, Observable.fromCallable(this::queryDisk)));
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An unreadable cloud config is shown as having no cloud storage.
                view.showCloudError(context.getString(R.string.device_settings_no_cloud_storage));
            }

            @Override
            public void onNext(Boolean enabled) {
                view.setCloudSelected(enabled);
            }
        }, Observable.fromCallable(this::readCloudRecord)));
    }

    /** Free and used bytes of the device's first disk. */
    private long[] queryDisk() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        // Throws, and so reaches onError, when there is no login handle (0), when the SDK state
        // query fails, or when the device reports no disks.
        if (handle.handle == 0 || !INetSDK.QueryDevState(handle.handle, 4, state, 3000) || state.dwDiskNum == 0) {
            throw new IllegalStateException("disk query failed: " + INetSDK.GetLastError());
        }
        NET_DEV_DISKSTATE disk = state.stDisks[0];
        // The free space is cast to long before the subtraction, and MB is a long, so all the math
        // runs in long. With a volume of 1000 and 250 free, the result is 262144000 free bytes and
        // 786432000 used bytes.
        return new long[]{disk.dwFreeSpace * MB, (disk.dwVolume - (long) disk.dwFreeSpace) * MB};
    }

    private void formatDisk() {
        // The view is told the format has begun before the SDK call runs in the background.
        view.onFormatStart();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An exception during formatting is reported the same way as a format the SDK
                // rejected.
                postFormatState(UniAlarmMessageType.storageRecoverFail);
            }

            @Override
            public void onNext(Boolean ok) {
                postFormatState(ok ? UniAlarmMessageType.storageRecoverOk : UniAlarmMessageType.storageRecoverFail);
            }
        }, Observable.fromCallable(() -> {
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            DISKCTRL_PARAM param = new DISKCTRL_PARAM();
            param.nIndex = 0;
            param.ctrlType = 0;
            // With no login handle the SDK is never called, and the format counts as failed.
            return handle.handle != 0 && INetSDK.ControlDevice(handle.handle, 2, param, 3000);
        })));
    }

    /** The device's report of the format, as the screens receive it. */
    private void postFormatState(UniAlarmMessageType state) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", device.getSN());
        // The state goes out by enum name, so receivers must compare strings against the same
        // UniAlarmMessageType names.
        bundle.putString("formatState", state.name());
        AlarmLocalEvent event = new AlarmLocalEvent(bundle);
        event.setCode("formatDisk");
        EventBus.getDefault().post(event);
    }

    private String cloudRecordKey() {
        return "CloudRecord_" + device.getSN();
    }

    private boolean readCloudRecord() throws Exception {
        // A switch never set reads as off.
        return new JSONObject(Easy4IpComponentApi.instance().DownloadConfig(cloudRecordKey())).optBoolean("Enable");
    }

    private void setCloudRecord(final boolean enable) {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showStatusTip(context.getString(R.string.common_msg_save_cfg_failed));
            }

            @Override
            public void onNext(Integer result) {
                // Only result 0 counts as saved. Any other value leaves the checkbox as it was and
                // shows the save failed tip.
                if (result == 0) {
                    view.setCloudSelected(enable);
                } else {
                    view.showStatusTip(context.getString(R.string.common_msg_save_cfg_failed));
                }
            }
        }, Observable.fromCallable(() -> Easy4IpComponentApi.instance()
                .UploadConfig(cloudRecordKey(), new JSONObject().put("Enable", enable).toString()))));
    }

    public void release() {
        // Cancels every pending task, so no callback touches the view afterwards. Tasks added to
        // the subscription after this are cancelled as soon as they are added.
        subscriptions.unsubscribe();
    }
}
