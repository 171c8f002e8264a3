/*
 * Shows the current and latest firmware of a device, a channel or an access point, and runs the
 * upgrade while reporting its progress. The intent picks the path: AP mode through
 * ApUpgradePresenter when an "apSN" extra exists. Otherwise CloudUpgradePresenter is used, or
 * LocalUpgradeManager in startUpgrade when the device lacks cloud upgrade support. Progress
 * arrives through onPrgress, onUpgradeStatus, onError and upgrade-complete message events. Each
 * posts a code to the handler, which moves the progress bar, restores the button on failure, or
 * shows the success text. Success sets upgradeDone, which makes later callbacks no-ops until a new
 * upgrade clears it.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.statistics.EventStatistics;
import com.mm.common.title.CommonTitle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ApUpgradePresenter;
import com.mm.android.easy4ip.devices.setting.presenter.CloudUpgradePresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.CloudUpgradeView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.business.device.upgrade.LocalUpgradeManager;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.CommonDialogHelper;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.easy4IpApi.IAppListener;
import com.mm.easy4ip.dhcommonlib.utils.EncodeUtils;

import java.math.BigInteger;

public class CloudUpgradeActivity extends BaseTitleActivity implements CloudUpgradeView, IAppListener {

    /**
     * Step numbers that onPrgress receives as its first argument. Resumed step names in
     * initFromIntent are mapped onto them.
     */
    public static final int STEP_DOWNLOAD = 1;
    public static final int STEP_UPGRADE = 2;
    public static final int STEP_INSTALL = 3;
    /**
     * Status strings handled by onUpgradeStatus. The resume checks in initApUpgrade and
     * initFromIntent match the same values.
     */
    public static final String STATUS_DOWNLOADING = "downloading";
    public static final String STATUS_UPGRADING = "upgrading";
    public static final String STATUS_IDLE = "idle";
    /**
     * The first three match the step names that initFromIntent checks the "upgradeStatus" extra
     * against. STEP_NAME_UPGRADE also serves as the log tag.
     */
    private static final String STEP_NAME_DOWNLOAD = "download";
    private static final String STEP_NAME_UPGRADE = "upgrade";
    private static final String STEP_NAME_REBOOT = "reboot";
    private static final String STEP_NAME_COMPLETE = "complete";
    /**
     * The mode field starts as MODE_CLOUD and becomes MODE_AP only when the intent carries an
     * "apSN" key. It decides which presenter and which version object later steps use.
     */
    private static int MODE_CLOUD = 0;
    private static int MODE_LOCAL = 1;
    private static int MODE_AP = 2;
    @ViewInject(R.id.title)
    private CommonTitle title;
    @ViewInject(R.id.device_name_text)
    private TextView deviceNameText;
    @ViewInject(R.id.current_version)
    private TextView currentVersionText;
    @ViewInject(R.id.latest_version)
    private TextView latestVersionText;
    @ViewInject(R.id.upgrage_description)
    private TextView descriptionText;
    @ViewInject(R.id.upgrade_msg)
    private TextView upgradeMsgText;
    @ViewInject(R.id.progress_panel)
    private View progressPanel;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.progress_text)
    private TextView progressText;
    @ViewInject(R.id.upgrade)
    private TextView upgradeButton;
    @ViewInject(R.id.cloud_upgrade_content)
    private ScrollView contentScroll;
    /**
     * Looked up by devSN and may be null; startUpgrade dereferences it in every non-AP and
     * low-power check.
     */
    private Device device;
    private CloudUpgradePresenter upgradePresenter;
    private ApUpgradePresenter apPresenter;
    private String channelSn;
    private String devSn;
    /**
     * Cloud or local version info. It comes from the "deviecVersion" extra, or later from
     * onDeviceVersion when a single channel is shown. While it is null, the version fields stay
     * empty and step-name resumes are skipped.
     */
    private DeviceVersion deviceVersion;
    /**
     * Set to true only by handler code 3 and cleared when an upgrade starts or resumes. While
     * true, onError, onUpgradeStatus and onPrgress return at once.
     */
    private boolean upgradeDone;
    /**
     * AP-mode version data, read from the same "deviecVersion" extra key that cloud mode reads as
     * DeviceVersion.
     */
    private UpgradeInfo upgradeInfo;
    private int mode =MODE_CLOUD;
    // 1: progress update, 2: upgrade failed, 3: upgrade succeeded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // Code 1 carries the text in obj and the percent in arg2.
                    String s = (String)msg.obj;
                    CloudUpgradeActivity.this.progressText.setText(s);
                    CloudUpgradeActivity.this.progressBar.setProgress(msg.arg2);
                    break;
                case 2:
                    CloudUpgradeActivity.this.upgradeButton.setVisibility(View.VISIBLE);
                    CloudUpgradeActivity.this.progressPanel.setVisibility(View.GONE);
                    // obj is the boxed error code, for example -123 from an idle status or -120
                    // from a failed upgrade event.
                    CloudUpgradeActivity.this.toastWithCode(R.string.device_settings_cloud_upgrade_faild, (Integer) msg.obj);
                    break;
                case 3:
                    CloudUpgradeActivity.this.upgradeDone = true;
                    // Once the upgrade has finished, the new version is shown as current: from
                    // upgradeInfo in AP mode, otherwise from deviceVersion.
                    if(mode == MODE_AP){
                        currentVersionText.setText(upgradeInfo.getUpgradeVersion());
                    } else {
                        currentVersionText.setText(deviceVersion.getUpgradeVersion());
                    }
                    CloudUpgradeActivity.this.contentScroll.setVisibility(View.GONE);
                    CloudUpgradeActivity.this.progressPanel.setVisibility(View.GONE);
                    CloudUpgradeActivity.this.upgradeMsgText.setVisibility(View.VISIBLE);
                    CloudUpgradeActivity.this.upgradeMsgText.setText(R.string.device_settings_cloud_upgrade_success);
            }

        }
    };

    /**
     * Sets up AP mode for access point sn under devSn. If ApInfoManager has no record, nothing is
     * bound and the page shows no versions.
     */
    private void initApUpgrade(String sn){
        ApInfo apInfo = ApInfoManager.getInstance().getApInfo(devSn, sn);
        if(apInfo != null){
            deviceNameText.setText(apInfo.getApName());
            apPresenter = new ApUpgradePresenter(this, devSn, sn);
            title.setLeftListener(apPresenter);
            upgradeButton.setOnClickListener(apPresenter);
            upgradeInfo = (UpgradeInfo)getIntent().getSerializableExtra("deviecVersion");
            fillUpgradeInfo();
            String deviceState = getIntent().getExtras().getString("upgradeStatus");
            String deviceProgressState = getIntent().getExtras().getString("upgradePercent");
            // If the AP is already downloading or upgrading, the page switches straight to the
            // progress panel and starts polling. A known percent is shown at once through
            // onUpgradeStatus.
            if (deviceState != null && ("downloading".equals(deviceState) || "upgrading".equals(deviceState))) {
                EventStatistics.onEvent(this, "devSettingClickDevUpgrade");
                this.upgradeDone = false;
                this.upgradeButton.setVisibility(View.GONE);
                this.progressPanel.setVisibility(View.VISIBLE);
                apPresenter.startQueryUpgradeProgress();
                if (!TextUtils.isEmpty(deviceProgressState)) {
                    this.onUpgradeStatus("", deviceState, deviceProgressState);
                }
            }
        }
    }

    /**
     * Does nothing when the intent has no extras or an empty devSN.
     */
    private void initFromIntent() {
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            devSn = extras.getString("devSN");
            if(!TextUtils.isEmpty(devSn)) {
                device = DeviceManager.getInstance().getDeviceBySN(devSn);
                String mApSn = extras.getString("apSN");
                // Any "apSN" key, even an empty one, switches to AP mode, but only a non-empty
                // value initialises it.
                if(mApSn != null){
                    mode = MODE_AP;
                    if(!TextUtils.isEmpty(mApSn)) {
                        initApUpgrade(mApSn);
                    }
                } else {
                    this.upgradePresenter = new CloudUpgradePresenter(this, this.device);
                    this.channelSn = this.getIntent().getExtras().getString("channelSN");
                    // For a single channel, the version is fetched asynchronously behind a wait
                    // dialog and onDeviceVersion fills it in later. So deviceVersion is still null
                    // for the resume checks below.
                    if(DeviceCapability.isMultiChannelDevice(this.device) && !TextUtils.isEmpty(this.channelSn)) {
                        this.showProgressDialog(R.string.common_msg_wait, false);
                        this.upgradePresenter.getChannelVersion(this.channelSn);
                    } else {
                        this.deviceVersion = (DeviceVersion) this.getIntent().getExtras().getSerializable("deviecVersion");
                    }

                    this.title.setLeftListener(this.upgradePresenter);
                    this.upgradeButton.setOnClickListener(this.upgradePresenter);
                    if(this.device != null) {
                        this.deviceNameText.setText(this.device.getDeviceName());
                    }

                    // When one channel is shown, the channel serial replaces the device name.
                    if(DeviceCapability.isMultiChannelDevice(this.device) && !TextUtils.isEmpty(this.channelSn)) {
                        this.deviceNameText.setText(this.channelSn);
                    }

                    this.fillDeviceVersion();
                    String deviceState1 = this.getIntent().getExtras().getString("upgradeStatus");
                    String deviceProgressState1 = this.getIntent().getExtras().getString("upgradePercent");
                    if(deviceState1 != null) {
                        // A step-name status resumes by calling startUpgrade again and then
                        // showing the reported step. For example, "upgrade" with "40" maps to step
                        // 2, and onPrgress(2, 40) shows 40%. "reboot" maps to step 3, which
                        // onPrgress treats as finished.
                        if(this.deviceVersion != null && ("download".equals(deviceState1) || "upgrade".equals(deviceState1) || "reboot".equals(deviceState1))) {
                            this.startUpgrade();
                            if(deviceProgressState1 != null && !"".equals(deviceProgressState1)) {
                                // The percent extra must be a decimal integer string to parse
                                // here.
                                int progressState = Integer.valueOf(deviceProgressState1).intValue();
                                int deviceState_int = "download".equals(deviceState1) ? 1 : ("upgrade".equals(deviceState1) ? 2 : 3);
                                this.onPrgress(deviceState_int, progressState);
                            }
                        }

                        // Status-string resumes apply only to devices with cloud upgrade support,
                        // viewed as a whole device rather than one channel. Polling restarts with
                        // 20000 as its argument, and any known percent is shown immediately.
                        if(DeviceCapability.supportCloudUpgrade(this.device) && (!DeviceCapability.isMultiChannelDevice(this.device) || TextUtils.isEmpty(this.channelSn)) && ("downloading".equals(deviceState1) || "upgrading".equals(deviceState1))) {
                            EventStatistics.onEvent(this, "devSettingClickDevUpgrade");
                            this.upgradeDone = false;
                            this.upgradeButton.setVisibility(View.GONE);
                            this.progressPanel.setVisibility(View.VISIBLE);
                            this.upgradePresenter.startQueryUpgradeProgress(20000);
                            if(deviceProgressState1 != null && !"".equals(deviceProgressState1)) {
                                this.onUpgradeStatus("", deviceState1, deviceProgressState1);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Versions are compared part by part, numeric parts by value. An equal or higher current version
     * hides the button and shows the "no version" message. For example "1.2" against "1.3" gives a
     * negative result, so the upgrade is offered.
     */
    private void fillUpgradeInfo() {
        // AP-mode counterpart of fillDeviceVersion; it does nothing while upgradeInfo is null.
        if(this.upgradeInfo != null) {
            this.currentVersionText.setText(this.upgradeInfo.getCurrentVersion());
            this.latestVersionText.setText(this.upgradeInfo.getUpgradeVersion());
            if(compareVersion(this.upgradeInfo.getCurrentVersion(), this.upgradeInfo.getUpgradeVersion()) >= 0) {
                this.descriptionText.setVisibility(View.GONE);
                this.upgradeMsgText.setVisibility(View.VISIBLE);
                this.upgradeMsgText.setText(R.string.device_settings_cloud_upgrade_no_version);
                this.upgradeButton.setVisibility(View.GONE);
                this.contentScroll.setVisibility(View.GONE);
            } else {
                this.descriptionText.setText(this.upgradeInfo.getUpgradeDescription());
                this.upgradeButton.setVisibility(View.VISIBLE);
                this.contentScroll.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns a negative, zero or positive value like compareTo. A missing part counts as an empty
     * string, and a pair that is not all digits on both sides is compared as text. For example,
     * "1.10" against "1.9" gives 10 > 9, so the result is positive. "1.2" against "1.2.0" compares
     * "" with "0" as text, so the result is negative. BigInteger keeps long digit runs from
     * overflowing.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "";
            String y = i < pb.length ? pb[i] : "";
            int r = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

    /**
     * The current-version label shows SWVersion, but the up-to-date test compares the soft build
     * with the upgrade build. An equal or newer build hides the button and shows the no-version
     * message.
     */
    private void fillDeviceVersion() {
        if(this.deviceVersion != null) {
            this.currentVersionText.setText(this.deviceVersion.getSWVersion());
            this.latestVersionText.setText(this.deviceVersion.getUpgradeVersion());
            if(this.deviceVersion.getSoftBuild().compareTo(this.deviceVersion.getUpgradeBuild()) >= 0) {
                this.descriptionText.setVisibility(View.GONE);
                this.upgradeMsgText.setVisibility(View.VISIBLE);
                this.upgradeMsgText.setText(R.string.device_settings_cloud_upgrade_no_version);
                this.upgradeButton.setVisibility(View.GONE);
                this.contentScroll.setVisibility(View.GONE);
            } else {
                try {
                    // The description is first decoded with EncodeUtils and read as UTF-8. On any
                    // exception the raw string is shown instead.
                    this.descriptionText.setText(new String(EncodeUtils.decode(this.deviceVersion.getUpgradeDescription()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.descriptionText.setText(this.deviceVersion.getUpgradeDescription());
                }

                this.upgradeButton.setVisibility(View.VISIBLE);
                this.contentScroll.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shown instead of upgrading when the battery is low. Only the right button gets a label, and
     * the icon and title are left empty.
     */
    private void showLowPowerTip() {
        Bundle bundle = new Bundle();
        bundle.putInt("commonIcon", 0);
        bundle.putString("commonTitle", "");
        bundle.putString("commonTips", this.getString(R.string.device_manager_lowpower_to_upgrade));
        bundle.putString("commonLeftBtnText", "");
        bundle.putString("commonRightBtnText", this.getString(R.string.common_i_know));
        CommonDialogHelper.showDialog(this, "", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initFromIntent then reads the injected
        // views.
        this.setContentView(R.layout.device_settings_cloud_upgrade);
        super.onCreate(savedInstanceState);
        this.initFromIntent();
    }

    /**
     * Stops polling on whichever presenter the current mode uses; a presenter that was never
     * created is skipped.
     */
    private void stopPresenter() {
        if(mode == MODE_AP){
            if (this.apPresenter != null) {
                this.apPresenter.stopQueryUpgradeProgress();
            }
        } else {
            if (this.upgradePresenter != null) {
                this.upgradePresenter.stopQueryUpgradeProgress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Polling stops in both modes, but only the cloud presenter gets release().
        super.onDestroy();
        this.stopPresenter();
        if (this.upgradePresenter != null) {
            this.upgradePresenter.release();
        }
    }

    @Override
    public void onError(int liveHandle, int errorCode) {
        Message message;
        // Errors that arrive after success are dropped; otherwise the code goes to handler code 2.
        if(!this.upgradeDone) {
            message = this.handler.obtainMessage(2, errorCode);
            this.handler.sendMessage(message);
        }

    }

    @Override
    public void onUpgradeStatus(String channel, String status, String progress) {
        // "upgrading" or "idle" at "100" counts as success. "idle" with any other progress is a
        // failure with -123. Everything else is a progress update: for example, ("downloading",
        // "45") shows the download text plus "45%" and sets the bar to 45. "downloading" at "100"
        // remains a progress update. On that path, progress must parse as an int.
        if(this.upgradeDone) {
            return;
        }
        String msg = null ;
        switch (status) {
            case STATUS_DOWNLOADING:
                msg = this.getString(R.string.device_settings_cloud_upgrade_download) + progress + "%";
                break ;
            case STATUS_UPGRADING:
                msg = this.getString(R.string.device_settings_cloud_upgrade_upgrading) + progress + "%";
                break ;
            case STATUS_IDLE:
                msg = this.getString(R.string.device_settings_cloud_upgrade_complete);
                break ;
        }
        if ((status.equals(STATUS_UPGRADING) && progress.equals("100"))
                || (status.equals(STATUS_IDLE) && progress.equals("100"))) {
            handler.sendEmptyMessage(3);
        } else if (status.equals(STATUS_IDLE)) {
            Message message = handler.obtainMessage(2, -123);
            handler.sendMessage(message);
        } else {
            LogHelper.d(STEP_NAME_UPGRADE, "onPrgress " + msg, null);
            Message message = handler.obtainMessage(1, 0, Integer.parseInt(progress), msg);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // Any "upgradeComplete" event stops polling, even one for another device or when device is
        // null. A result is posted only when its devSN matches this device.
        if(messageEvent instanceof AlarmLocalEvent && messageEvent.getCode().equals("upgradeComplete")) {
            if(this.device != null) {
                Bundle bundle = messageEvent.getBundle();
                String sn = bundle.getString("devSN");
                bundle.getString("channelNum");
                if (!TextUtils.isEmpty(sn) && sn.equals(this.device.getSN())) {
                    String upgradeState = bundle.getString("upgradeState");
                    // The two success names are compared ignoring case. A missing or any other
                    // state is reported as failure -120.
                    if(upgradeState != null && (upgradeState.equalsIgnoreCase(UniAlarmMessageType.accessUpgradeSuccess.name())
                            || upgradeState.equalsIgnoreCase(UniAlarmMessageType.upgradeSuccess.name()))) {
                        this.handler.sendEmptyMessage(3);
                    } else {
                        Message m = this.handler.obtainMessage(2, -120);
                        this.handler.sendMessage(m);
                    }
                }
            }

            this.stopPresenter();
        }

    }

    @Override
    public void onPrgress(int liveHandle, int precent) {
        // liveHandle is a step number. Step 2 at 100, or any step above 2, counts as finished: (1,
        // 60) shows 60%, while (2, 100) and (3, 0) both post success. Progress messages carry the
        // step in arg1 and the percent in arg2.
        if (this.upgradeDone) {
            return;
        }
        String msg = null;
        switch (liveHandle) {
            case STEP_DOWNLOAD:
                msg = this.getString(R.string.device_settings_cloud_upgrade_download) + precent+"%";
                break;
            case STEP_UPGRADE:
                msg = this.getString(R.string.device_settings_cloud_upgrade_upgrading)+precent+"%";
                break;
            case STEP_INSTALL:
                msg = this.getString(R.string.device_settings_cloud_upgrade_installing);
                break;
            case 4:
                msg = this.getString(R.string.device_settings_cloud_upgrade_complete);
                break;
        }
        if (liveHandle == STEP_UPGRADE && precent == 100 || liveHandle > STEP_UPGRADE) {
            handler.sendEmptyMessage(3);
            LogHelper.d(STEP_NAME_UPGRADE, "onUpgradeFinshed", null);
        } else {
            LogHelper.d(STEP_NAME_UPGRADE, "onPrgress " + msg, null);
            Message message = handler.obtainMessage(1, liveHandle, precent, msg);
            handler.sendMessage(message);
        }

    }

    @Override
    public void onUpgradeFinshed() {
    }

    @Override
    public void switchProgressPanel(boolean visible) {
        // true shows the upgrade button and hides the progress panel; false does the reverse.
        if(visible) {
            this.upgradeButton.setVisibility(View.VISIBLE);
            this.progressPanel.setVisibility(View.GONE);
        } else {
            this.upgradeButton.setVisibility(View.GONE);
            this.progressPanel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDeviceVersion(boolean canUpgrade, DeviceVersion deviceVersion) {
        // Callback for the asynchronous channel version fetch started in initFromIntent. It sets
        // whether the button is clickable, then redraws the version fields.
        this.deviceVersion = deviceVersion;
        this.setUpgradeClickable(canUpgrade);
        this.fillDeviceVersion();
    }

    @Override
    public void forwardProgress(int what, int msg) {
        this.toastWithCode(what, msg);
    }

    @Override
    public void setUpgradeClickable(boolean clickable) {
        this.upgradeButton.setClickable(clickable);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    public void startUpgrade() {
        // Checks run in order: network first, then low battery. Only after both pass does the page
        // switch to progress and start the upgrade.
        if(!NetworkUtils.isNetworkAvailable(this)) {
            this.toast(R.string.common_network_exception);
        } else if(DeviceCapability.hasAbility(this.device, "Dormant") && this.device.getElectricType().equalsIgnoreCase("battery") && this.device.getElectric() < 20) {
            this.showLowPowerTip();
        } else {
            EventStatistics.onEvent(this, "devSettingClickDevUpgrade");
            this.upgradeDone = false;
            this.upgradeButton.setVisibility(View.GONE);
            this.progressPanel.setVisibility(View.VISIBLE);
            this.progressText.setText(this.getResources().getString(R.string.device_settings_cloud_upgrade_download));
            this.progressBar.setProgress(0);
            if(mode == MODE_AP){
                // In AP mode the upgrade is requested only when the URL is non-empty.
                if(!TextUtils.isEmpty(upgradeInfo.getUpgradeUrl())) {
                    this.apPresenter.upgrade(upgradeInfo.getUpgradeUrl());
                }
            } else {
                if(DeviceCapability.supportCloudUpgrade(this.device)) {
                    // A channel serial selects a per-channel upgrade; otherwise the whole device
                    // is upgraded by its serial.
                    if(!TextUtils.isEmpty(this.channelSn)) {
                        this.upgradePresenter.upgradeChannel(this.channelSn, this.deviceVersion.getUpgradeUrl());
                    } else {
                        this.upgradePresenter.upgradeDevice(this.device.getSN(), this.deviceVersion.getUpgradeUrl());
                    }
                } else {
                    // Local path: the upgrade build is parsed with the yyyy-MM-dd HH:mm:ss
                    // pattern. This activity is passed as the IAppListener, so progress and errors
                    // come back through onPrgress and onError.
                    LocalUpgradeManager.getInstance().startUpgrade(this.device, TimeUtils.parseTime(this.deviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), this);
                }

            }
        }
    }

    @Override
    public void showCancelDialog() {
        // The confirm dialog's listener is the presenter of the current mode.
        if(mode == MODE_AP){
            showConfirmDialog(this, this.getString(R.string.common_cancel), this.getString(R.string.common_confirm), this.getString(R.string.device_settings_cloud_upgrade_hints), this.apPresenter);
        } else {
            showConfirmDialog(this, this.getString(R.string.common_cancel), this.getString(R.string.common_confirm), this.getString(R.string.device_settings_cloud_upgrade_hints), this.upgradePresenter);
        }
    }
}
