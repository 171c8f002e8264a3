/*
 * Lets a user enter a device's name, serial number, user name and password, pick preview and
 * playback stream quality, and then either save the device or bind it and open a live preview on
 * this screen. Saving and starting a preview both go through bindDevice, which builds a Device and
 * runs BindDeviceTask. The shared mEventId tells onBindDeviceResult which of the two flows a
 * result belongs to. After a preview bind succeeds, pressing preview again with the same serial
 * runs updateDevice and ModifyDeviceInfoTask instead, and OnModifyDeviceInfoResult handles that
 * answer. Both result callbacks do their login and storage work on a new thread and post the
 * channel list to mHandler, which adds a PreviewFragment.
 */
package com.mm.android.easy4ip.settings.mydevice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerItem;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.settings.BindDeviceTask;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class SettingsAddDeviceActivity extends BaseFragmentActivity implements TitleClickListener,
        BindDeviceTask.OnBindDeviceResultListener, ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener {
    /**
     * Values for mEventId: SAVEEVETN marks a save from the title bar and STARTPREVIEWEVENT a bind
     * from the preview button, while -1 means no pending event. GOTOPREVIEW is a Handler message
     * code, not an event id.
     */
    private static final int STARTPREVIEWEVENT = 1;
    private static final int SAVEEVETN = 0;
    private static final int GOTOPREVIEW = 10;

    /**
     * Rate labels, with index 0 the HD string and index 1 the SD string; the selected indexes
     * below point into this array and into both item lists.
     */
    private String[] mDataRateText;
    /**
     * Both start at 1 (SD). bindDevice and updateDevice store them as preview type index+2 and
     * playback type index+1, so the defaults give preview type 3 and playback type 2.
     */
    private int mPreviewSelectNumber;
    private int mPlaybackSelectNumber;
    private ArrayList<CommonSpinnerItem> mPreviewItems;
    private ArrayList<CommonSpinnerItem> mPlaybackItems;

    private TextView mPreviewRate;
    private TextView mPlaybackRate;

    @InjectView(R.id.settings_adddevice_title)
    private CommonTitle mTitle;
    private EditText mNameEdit;

    private EditText mSNEdit;
    @InjectView(R.id.settings_adddevice_getsn)
    private ImageView mGetSN;

    private EditText mUsernameEdit;
    private EditText mPasswordEdit;

    @InjectView(R.id.settings_adddevice_preview)
    private View mPreview;

    @InjectView(R.id.settings_adddevice_playback)
    private View mPlayback;


    @InjectView(R.id.settings_adddevice_startpreive)
    private View mStartPreivew;

    /**
     * Values read from the inputs at the last bind or update; mToken holds the encrypted password
     * that is written into the Device.
     */
    private String mDeviceName, mDeviceSN, mDeviceUsername, mDevicePassword,mToken;

    /**
     * Device built by the last bindDevice or updateDevice call. The result callbacks read and
     * store this object, and updateDevice carries its channel count into the replacement.
     */
    private Device mDevice;

    private int mEventId = -1;

    /**
     * Stays true until a preview bind succeeds; while it is true, startPreview always binds.
     */
    private boolean mIsFirstStartPreview = true;

    /**
     * Serial used by the last preview request; a different serial on the next press triggers a new
     * bind rather than an update.
     */
    private String mLastDeviceSN;

    /**
     * Set when the bind result says the device is already bound; exit then skips the unsaved-input
     * warning.
     */
    private boolean mHasBindDevice = false;
    
    /**
     * Set once the unsaved warning has been shown, or after a successful preview bind; in either
     * case the next exit finishes.
     */
    private boolean mNotifyed = false;

    private int mEditMaxLength = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_adddevice);
        super.onCreate(savedInstanceState);
        initData();
        initViewElement();
    }

    /**
     * Created during activity construction, so it uses that thread's looper, and fragment work
     * posted from the bind threads runs there. GOTOPREVIEW carries a List<Channel> and stacks a
     * PreviewFragment over the preview container; commitAllowingStateLoss avoids an exception if
     * state was already saved.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GOTOPREVIEW:
                    List<Channel> channels = (List<Channel>) msg.obj;
                    PreviewFragment fragment = PreviewFragment.getInstance(channels, false);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.settings_adddevice_previewcontent, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through exit, which may warn once instead of closing, so the default
        // back handling is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void initData() {
        mDataRateText = new String[]{getResources().getString(R.string.settings_mydevice_hd),
                getResources().getString(R.string.settings_mydevice_sd)};
        mPreviewSelectNumber = 1;
        mPlaybackSelectNumber = 1;
        // Two separate lists, so each picker keeps its own checked item.
        mPreviewItems = transferSpinnerItems();
        mPlaybackItems = transferSpinnerItems();
    }

    private void initViewElement() {
        mTitle.setTitleText(getResources().getString(R.string.settings_adddevice_dev_type_p2p));
        mTitle.setRightIcon(R.drawable.common_title_save);
        mTitle.setRightListener(SettingsAddDeviceActivity.this);
        mTitle.setLeftListener(SettingsAddDeviceActivity.this);
        mNameEdit = (EditText) findViewById(R.id.settings_adddevice_nameedit);
        mSNEdit = (EditText) findViewById(R.id.settings_adddevice_snedit);
        mUsernameEdit = (EditText) findViewById(R.id.settings_adddevice_usernameedit);
        mPasswordEdit = (EditText) findViewById(R.id.settings_adddevice_passwordedit);
        mPreviewRate = (TextView) findViewById(R.id.settings_adddevice_preview_text);
        mPlaybackRate = (TextView) findViewById(R.id.settings_adddevice_playback_text);

        // Each input strips disallowed characters as it is typed.
        mNameEdit.addTextChangedListener(new GenericTextWatcher(mNameEdit));
        mSNEdit.addTextChangedListener(new GenericTextWatcher(mSNEdit));
        mUsernameEdit.addTextChangedListener(new GenericTextWatcher(mUsernameEdit));
        mPasswordEdit.addTextChangedListener(new GenericTextWatcher(mPasswordEdit));
        // The password field gets a callback that refuses to start the text-selection action mode,
        // so no copy or paste menu appears for it.
        mPasswordEdit.setCustomSelectionActionModeCallback(new GenericCopyPatse());
        mPasswordEdit.setImeOptions(0x10000000);

    }

    @InjectClickListener(R.id.settings_adddevice_preview)
    private void changePreviewRage(View view) {
        gotoSpinnerActivity(mPreviewItems,
                getResources().getString(R.string.settings_adddevice_rate_select), "PreviewRate");
    }

    @InjectClickListener(R.id.settings_adddevice_playback)
    private void changePlaybackRage(View view) {
        gotoSpinnerActivity(mPlaybackItems,
                getResources().getString(R.string.settings_adddevice_rate_select), "PlaybackRate");
    }

    @InjectClickListener(R.id.settings_adddevice_getsn)
    private void getSN(View view) {
        Intent intent = new Intent(this, SettingsCaptureActivity.class);
        // Request code 101 is matched in onActivityResult, where the returned text fills the
        // serial field.
        startActivityForResult(intent, 101);
    }

    @InjectClickListener(R.id.settings_adddevice_startpreive)
    private void startPreview(View view) {
        // Nothing happens without a network. The progress dialog shown here is hidden on a
        // validation failure or by the result callbacks.
        if (checkWifiAndFlow()) {
            showProgressDialog(R.string.common_msg_wait, false);
            // The serial is trimmed and upper-cased so the comparison with mLastDeviceSN ignores
            // case and outer spaces; for example, " ab12 " and "AB12" count as the same device.
            mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
            mEventId = STARTPREVIEWEVENT;
            // The first press binds. Later presses update if the serial is unchanged and bind
            // again if it differs.
            if (mIsFirstStartPreview == true) {
                bindDevice();
                mLastDeviceSN = mDeviceSN;
            } else {
                if (mDeviceSN.equals(mLastDeviceSN)) {
                    updateDevice();
                } else {
                    mLastDeviceSN = mDeviceSN;
                    bindDevice();
                }
            }
        }
    }

    /**
     * Opens CommonSpinnerActivity with request code 118. The eventId string goes out and comes
     * back, so onActivityResult can tell the preview picker from the playback picker.
     */
    private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> items, String titleText, String eventId) {
        Bundle bundle = getBundleByParams(items, titleText, eventId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        this.startActivityForResult(intent, 118);
    }

    private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> items, String titleText, String eventId) {
        Bundle bundle = new Bundle();
        // The item list goes in as a Serializable extra, together with the eventId and the title
        // text.
        bundle.putSerializable("items", items);
        bundle.putString("eventId", eventId);
        bundle.putString("title", titleText);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled results change nothing here, and the base class still receives every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Bundle bunde = intent.getExtras();
                // ResultString from the scanner replaces the serial field; the text watcher then
                // strips disallowed characters from it.
                String tempText = bunde.getString("ResultString");
                mSNEdit.setText(tempText);
            } else if (requestCode == 118) {

                Bundle bundle = intent.getExtras();
                String eventId = bundle.getString("eventId");
                if (eventId.equals("PreviewRate")) {
                    // The returned index picks the label and becomes the only checked item, so
                    // reopening the picker shows the current choice; for example, 0 shows the HD
                    // label and checks item 0.
                    mPreviewSelectNumber = bundle.getInt("item_selected_ids");
                    mPreviewRate.setText(mDataRateText[mPreviewSelectNumber]);
                    clearAndSetItem(mPreviewItems, mPreviewSelectNumber);
                } else if (eventId.equals("PlaybackRate")) {
                    mPlaybackSelectNumber = bundle.getInt("item_selected_ids");
                    mPlaybackRate.setText(mDataRateText[mPlaybackSelectNumber]);
                    clearAndSetItem(mPlaybackItems, mPlaybackSelectNumber);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unchecks the first mDataRateText.length items, then checks selectNumber, which must be below
     * that length.
     */
    private void clearAndSetItem(ArrayList<CommonSpinnerItem> items, int selectNumber) {
        for (int i = 0; i < mDataRateText.length; i++) {
            items.get(i).isChecked = false;
        }
        items.get(selectNumber).isChecked = true;
    }

    /**
     * Builds one item per rate label, each carrying its index. The item at index STARTPREVIEWEVENT
     * (value 1) starts checked, which matches the default selections of 1.
     */
    private ArrayList<CommonSpinnerItem> transferSpinnerItems() {
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (int i = 0; i < mDataRateText.length; i++) {
            items.add(new CommonSpinnerItem(mDataRateText[i], i));
        }
        items.get(STARTPREVIEWEVENT).isChecked = true;
        return items;
    }

    /**
     * Returns true if either Wi-Fi or mobile data is connected. The mobile entry can be null, and
     * then only Wi-Fi counts. Shows a no-network toast when it returns false.
     */
    private boolean checkWifiAndFlow() {
        ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State flow = null;
        if (networkInfo != null) {
            flow = networkInfo.getState();
        }

        if (wifi != State.CONNECTED && flow != State.CONNECTED) {
            showToast(R.string.settings_adddevice_smartconfig_msg_no_wifi);
            return false;
        }

        return true;
    }

    @Override
    public void onBindDeviceResult(final int result, final List<Channel> channels) {
        // Results that arrive after the activity has begun finishing are dropped.
        if (isFinishing()) {
            return;
        }

        // Login, storage and channel queries run on this new thread; only the fragment transaction
        // is handed back through mHandler.
        Thread bindDeviceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Result codes: 1 means already bound, 0 means success, and anything else means
                // failure.
                if (result == 1) {
                    // 添加失败，设备已经被绑定
                    showToast(R.string.settings_adddevice_bind_repeat);
                    mHasBindDevice = true;

                } else if (result == 0) {
                    // Save flow: stores the device with port 37777 and returns RESULT_OK to the
                    // caller.
                    if (mEventId == SAVEEVETN) {
                        mDevice.setPort("37777");
                        DeviceManager.instance().addDevice(mDevice);
                        showToast(R.string.settings_adddevice_bind_success);
                        setResult(RESULT_OK);
                        finish();
                    } else if (mEventId == STARTPREVIEWEVENT) {
                        // Later preview presses can now take the update path, and exit no longer
                        // warns.
                        mIsFirstStartPreview = false;
                        mNotifyed = true;
                        List<String> channelNames = new ArrayList<String>();
                        // Names come from the callback's channels. If there are none, a single
                        // default name followed by " 1" is used.
                        if (channels.size() <= 0) {
                            channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
                        } else {
                            for (int i = 0; i < channels.size(); i++) {
                                channelNames.add(channels.get(i).getName());
                            }
                        }

                        mDevice.setPort("37777");
                        // A zero handle means login failed. The device is still stored locally,
                        // inserted or updated by serial, before returning.
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
                        if (0 == loginHandle.handle) {
                            showToast(ErrorHelper.getError(loginHandle.errorCode, SettingsAddDeviceActivity.this));
                            if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
                                DeviceManager.instance().updateDevice(mDevice);
                            } else {
                                DeviceManager.instance().addDevice(mDevice);
                            }
                            hideProgressDialog();
                            return;
                        }

                        List<String> chNames = new ArrayList<String>();
                        // On success, the names are rejected if there are more of them than the
                        // login reported channels; for example, 5 names for a 4-channel login
                        // stops with a config-failure toast. Otherwise they are saved against the
                        // serial.
                        int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chNames);
                        if (0 == ret) {
                            if (chNames.size() > loginHandle.channelNumber) { // 此处判断设备通道名与配置里获取到的通道数目是否一致

                                showToast(R.string.common_msg_get_cfg_failed);
                                hideProgressDialog();
                                return;
                            }
                            ChannelManager.instance().updateChannelNames(mDevice.getSN(),
                                    chNames.toArray(new String[chNames.size()]));
                        }

                        JSONObject jsonObject = ParseUtil.parseDeviceToJSON(mDevice);
                        // Sends the updated device to the server with a null listener; this
                        // activity is not passed as listener here.
                        new ModifyDeviceInfoTask(null, jsonObject).execute();
                        // Channels stored locally for this serial. When the callback list is
                        // empty, they supply both the channel count and the preview list.
                        List<Channel> channelsByDSN = ChannelManager.instance().getChannelsByDSN(mDevice.getSN());
                        if (channels.size() <= 0) {
                            mDevice.setChannelCount(channelsByDSN.size());
                        } else {
                            mDevice.setChannelCount(channels.size());
                        }
                        mDevice.setChannelNames(channelNames);
                        // Inserts or updates by serial, so repeated preview binds of one device
                        // reuse its stored entry.
                        if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
                            DeviceManager.instance().updateDevice(mDevice);
                        } else {
                            DeviceManager.instance().addDevice(mDevice);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("intentCode", 199);

                        // The message is posted 100 ms later to the handler's thread, where the
                        // PreviewFragment is added.
                        if (channels != null && channels.size() <= 0) {
                            Message msg = new Message();
                            msg.what = GOTOPREVIEW;
                            msg.obj = channelsByDSN;
                            mHandler.sendMessageDelayed(msg, 100);
                        } else if (channels != null && channels.size() > 0) {
                            Message msg = new Message();
                            msg.what = GOTOPREVIEW;
                            msg.obj = channels;
                            mHandler.sendMessageDelayed(msg, 100);
                        } else {
                            showToast(getResources().getString(R.string.settings_adddevice_bind_success) + ","
                                    + getResources().getString(R.string.common_msg_channel_not_exist));
                        }
                    }
                    // Clears the pending event after a successful result of either flow.
                    mEventId = -1;
                } else {
                    showToast(R.string.settings_adddevice_bind_failed);
                }
                hideProgressDialog();
                // Prints the component's last error code to standard output after each result.
                System.out.println(Easy4IpComponentApi.instance().GetErrorCode());

            }
        });
        bindDeviceThread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:// 保存设备
                // Saving binds with mEventId set to SAVEEVETN, so a successful result stores the
                // device and closes the screen.
                if (checkWifiAndFlow()) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    mEventId = SAVEEVETN;
                    bindDevice();
                }
                break;
            case R.id.title_left:
                exit();
                break;

        }
    }

    /**
     * Reads and trims all four inputs and stops, hiding the dialog, if validate fails. Otherwise
     * it builds a fresh Device and sends it as JSON to BindDeviceTask, with this activity as the
     * listener.
     */
    private void bindDevice() {
        mDeviceName = mNameEdit.getText().toString().trim();
        mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
        mDeviceUsername = mUsernameEdit.getText().toString().trim();
        mDevicePassword = mPasswordEdit.getText().toString().trim();

        if (!validate()) {
            hideProgressDialog();
            return;
        }
        // The stored password is AesEncrypt of the typed password, with the account password from
        // Logic as the first argument; the plain text is not put into the Device.
        mToken = Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(),mDevicePassword);
        mDevice = new Device();
        mDevice.setSN(mDeviceSN);
        mDevice.setDeviceName(mDeviceName);
        mDevice.setUserName(mDeviceUsername);
        mDevice.setPassWord(mToken);
        // Index 0 (HD) gives preview type 2 and playback type 1; index 1 (SD) gives 3 and 2.
        mDevice.setPreviewType(mPreviewSelectNumber + 2);
        mDevice.setPlaybackType(mPlaybackSelectNumber + 1);
        mDevice.setAlarmSunscription(String.valueOf(false));

        JSONObject jsonObject = ParseUtil.parseDeviceToJSON(mDevice);
        System.out.println("AddDevice-add" + jsonObject);
        new BindDeviceTask(this, jsonObject).execute();
    }

    /**
     * Handles input like bindDevice, but the new Device keeps the previous one's channel count and
     * goes to ModifyDeviceInfoTask. mDevice must already exist from an earlier bind.
     */
    private void updateDevice() {
        mDeviceName = mNameEdit.getText().toString().trim();
        mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
        mDeviceUsername = mUsernameEdit.getText().toString().trim();
        mDevicePassword = mPasswordEdit.getText().toString().trim();

        if (!validate()) {
            hideProgressDialog();
            return;
        }
        mToken = Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), mDevicePassword);
        int channelCount = mDevice.getChannelCount();
        mDevice = new Device();
        mDevice.setChannelCount(channelCount);
        mDevice.setSN(mDeviceSN);
        mDevice.setDeviceName(mDeviceName);
        mDevice.setUserName(mDeviceUsername);
        mDevice.setPassWord(mToken);
        mDevice.setPreviewType(mPreviewSelectNumber + 2);
        mDevice.setPlaybackType(mPlaybackSelectNumber + 1);
        mDevice.setAlarmSunscription(String.valueOf(false));
        JSONObject jsonObject = ParseUtil.parseDeviceToJSON(mDevice);
        System.out.println("AddDevice-update" + jsonObject.toString());
        new ModifyDeviceInfoTask(this, jsonObject).execute();
    }

    /**
     * Checks name, serial and user name in that order and reports only the first empty one,
     * focusing its field. The password may be empty.
     */
    private boolean validate() {
        boolean result = false;
        if (0 == mDeviceName.length()) {
            showToast(R.string.settings_adddevice_msg_devicename_null);
            mNameEdit.requestFocus();
        } else if (0 == mDeviceSN.length()) {
            showToast(R.string.settings_adddevice_msg_sn_null);
            mSNEdit.requestFocus();
        } else if (0 == mDeviceUsername.length()) {
            showToast(R.string.settings_adddevice_msg_username_null);
            mUsernameEdit.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Filters the watched field after each change. Writing the filtered text back fires this
     * watcher again, but the second pass finds nothing to remove, so it stops there.
     */
    private class GenericTextWatcher implements TextWatcher {

        private EditText mEditText;
        private int lastCount = 0;
        private int selectionEnd = 0;

        private GenericTextWatcher(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastCount = before + count;

            String rest = mEditText.getText().toString();
            String result = stringFilter(rest);

            if (!rest.equals(result)) {
                mEditText.setText(result);
                showToast(R.string.common_msg_illeagl_unicode);
            }
            // The cursor always moves to the end, including after a filter rewrite.
            mEditText.setSelection(mEditText.length());
            lastCount = mEditText.length();

        }
    }

    /**
     * 过滤字符
     */
    private static String stringFilter(String str) throws PatternSyntaxException {
        // Removes every character that falls in the bracketed class; for example, "cam@1" becomes
        // "cam1". ASCII letters, digits and spaces are not in the class and pass through.
        String regEx = "[`~!#$%^&*+=|{}()':;'@,\\[\\]<>/?~\ufffd\ufffd#\ufffd\ufffd%??&*\ufffd\ufffd\ufffd\ufffd\\-\\-+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Every callback declines. Returning false from onCreateActionMode keeps the selection menu
     * from opening.
     */
    private class GenericCopyPatse implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    /**
     * Update result: 1 means success here, unlike the bind callback, where success is 0.
     */
    @Override
    public void OnModifyDeviceInfoResult(final int result) {
        if (isFinishing()) {
            return;
        }

        Thread bindDeviceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // On success, the stored device is updated, the existing login for the serial is
                // dropped, and a new handle is taken with port 37777.
                if (result == 1) {
                    DeviceManager.instance().updateDevice(mDevice);
                    LoginModule.instance().logOut(mDevice.getSN());
                    mDevice.setPort("37777");
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
                    if (0 == loginHandle.handle) {
                        showToast(ErrorHelper.getError(loginHandle.errorCode, SettingsAddDeviceActivity.this));
                        hideProgressDialog();
                        return;
                    }

                    // Same channel-name check as the bind path: more names than the login's
                    // channel count stops here, and otherwise the names are saved for the serial.
                    List<String> chNames = new ArrayList<String>();
                    int ret2 = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chNames);
                    if (0 == ret2) {
                        if (chNames.size() > loginHandle.channelNumber) { // 此处判断设备通道名与配置里获取到的通道数目是否一致
                            showToast(R.string.common_msg_get_cfg_failed);
                            hideProgressDialog();
                            return;
                        }
                        ChannelManager.instance().updateChannelNames(mDevice.getSN(),
                                chNames.toArray(new String[chNames.size()]));
                    }

                    JSONObject jsonObject = ParseUtil.parseDeviceToJSON(mDevice);
                    new ModifyDeviceInfoTask(null, jsonObject).execute();
                    Intent intent = new Intent();
                    intent.putExtra("intentCode", 199);
                    // Preview channels are built from the kept channel count and numbered from 0
                    // to count-1; for example, a count of 4 gives channels 0 to 3. A count of 0
                    // leaves the list empty, and a no-channel toast is shown instead.
                    List<Channel> chList = new ArrayList<Channel>();
                    for (int j = 0; j < mDevice.getChannelCount(); j++) {
                        Channel channel = new Channel();
                        channel.setDeviceSN(mDevice.getSN());
                        channel.setNum(j);
                        chList.add(channel);
                    }

                    if (chList != null && chList.size() > 0) {
                        Message msg = new Message();
                        msg.what = GOTOPREVIEW;
                        msg.obj = chList;
                        mHandler.sendMessageDelayed(msg, 100);
                    } else {
                        showToast(R.string.common_msg_channel_not_exist);
                    }

                } else {
                    showToast(R.string.settings_editdevice_modify_failed);
                }
                hideProgressDialog();
                System.out.println(Easy4IpComponentApi.instance().GetErrorCode());
            }
        });
        bindDeviceThread.start();

    }
    /**
     * Closes with RESULT_CANCELED and a slide-back animation, but may first stop once to warn
     * about unsaved input.
     */
    private void exit(){
        if(!mHasBindDevice){
            // 仅当所有输入框都已填写时才提示未保存
            boolean hasEdit=true;
            if(mNameEdit.getText().toString().length()<=0){
                hasEdit=false;
            }
            if(mSNEdit.getText().toString().length()<=0){
                hasEdit=false;
            }
            if(mUsernameEdit.getText().toString().length()<=0){
                hasEdit=false;
            }
            if(mPasswordEdit.getText().toString().length()<=0){
                hasEdit=false;
            }

            // The warning shows at most once. mNotifyed also becomes true after a successful
            // preview bind, so from then on exit closes directly.
            if(true == hasEdit&&!mNotifyed){
                mNotifyed=true;
                showToast(R.string.settings_adddevice_smartconfig_dev_msg_no_save);
                return;
            }
        }
           
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
}
