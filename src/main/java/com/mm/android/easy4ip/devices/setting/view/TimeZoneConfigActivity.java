/*
 * Edits a device's time zone and daylight-saving range and sends them to the device through the
 * presenter. initViews wires clicks to the presenter and asks it to load the device;
 * onDeviceLoaded then shows the city and the summer-time range and snapshots what is on screen.
 * Choosing a zone or a range opens another screen with request code 150 or 151, and
 * onActivityResult writes the answer back into the device and the text views. saveSettings
 * converts the choice to the device's format and checks the range, and back goes through
 * confirmExit, which compares against the snapshot before leaving.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.utils.StatisticsUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.TimeZoneConfigPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ITimeZoneConfigView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ArrayTextJoiner;
import com.mm.android.logic.utility.CityHelper;
import com.mm.android.logic.utility.DeviceJsonUtil;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import org.json.JSONException;

import java.util.List;

public class TimeZoneConfigActivity extends BaseTitleActivity implements ITimeZoneConfigView {
    @ViewInject(id = R.id.device_settings_timezone__title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.device_settings_time_zone)
    private LinearLayout timeZoneLayout;
    @ViewInject(id = R.id.device_settings_timezone_utc)
    private TextView utcText;
    @ViewInject(id = R.id.summer_time_switch)
    private ImageView summerTimeSwitch;
    @ViewInject(id = R.id.summer_time_select)
    private LinearLayout summerTimeSelectLayout;
    @ViewInject(id = R.id.date_time_from)
    private TextView fromDateText;
    @ViewInject(id = R.id.date_time_to)
    private TextView toDateText;
    /**
     * Both branches of onDeviceLoaded replace this with the loaded device. Area index, time zone
     * and summer times are then edited on it before saveSettings serializes it.
     */
    private Device device = new Device();
    private TimeZoneConfigPresenter presenter;
    private String devSerial;
    /**
     * Once confirmExit sets this flag it is never cleared, so undoing a change afterwards still
     * asks for confirmation.
     */
    private boolean settingsChanged = false;
    /**
     * areaIndex and the three original* fields below form the snapshot taken in onDeviceLoaded,
     * which confirmExit compares against.
     */
    private int areaIndex;
    private boolean originalSummerEnabled;
    private String originalFromTime;
    private String originalToTime;
    /**
     * Holds the range in the "MM-dd HH:mm" form used on screen and by the summer-time screen;
     * saveSettings converts it back to the device form.
     */
    private String beginSunTime;
    private String endSunTime;

    /**
     * Converts the device form to the screen form using the first four dash-separated parts. For
     * example, "03-01-10-30-00" becomes "03-01 10:30"; any seconds part is dropped.
     */
    private String formatSunTime(String time) {
        String[] arrays = time.split("-");
        return arrays[0] + "-" + arrays[1] + " " + arrays[2] + ":" + arrays[3];
    }

    /**
     * Enables the title's save button and shows the city for the device's area index. Summer time
     * counts as on whenever the begin time is not the empty string. A null begin time therefore
     * also turns it on, and setSummerTimeEnabled then falls back to the defaults.
     */
    private void showDeviceInfo(Device device) {
        LogUtil.debug("33084", " device.getAreaIndex()= " + device.getAreaIndex() + " device.getTimeZone()= " + device.getTimeZone());
        titleBar.setRightEnable(true);
        this.device = device;
        CityHelper helper = CityHelper.getHelper();
        CityHelper.City city = helper.getCityByIndex(this, device.getAreaIndex());
        String timezone = city.getTimeZone();
        String utc = ArrayTextJoiner.join("(", timezone, ")", city.getName());
        utcText.setText(utc);
        String beginTime = device.getBeginSunTime();
        if ("".equals(beginTime)) {
            setSummerTimeEnabled(false);
        } else {
            setSummerTimeEnabled(true);
        }
    }

    /**
     * The reverse of formatSunTime, always adding "00" seconds: "03-01 10:30" becomes
     * "03-01-10-30-00".
     */
    private String toDeviceTimeFormat(String time) {
        String[] times = time.split(" ");
        String[] times2 = times[1].split(":");
        return times[0] + "-" + times2[0] + "-" + times2[1] + "-" + "00";
    }

    /**
     * The serial from the "devSN" extra goes both to the presenter's constructor and to
     * loadDevice; the result arrives in onDeviceLoaded.
     */
    private void initViews() {
        Intent intent = getIntent();
        devSerial = intent.getStringExtra("devSN");
        titleBar.setRightIcon(R.drawable.common_save_selector);

        presenter = new TimeZoneConfigPresenter(this, this, devSerial);
        titleBar.setRightListener(presenter);
        timeZoneLayout.setOnClickListener(presenter);
        titleBar.setLeftListener(presenter);
        summerTimeSwitch.setOnClickListener(presenter);
        summerTimeSelectLayout.setOnClickListener(presenter);
        presenter.loadDevice(devSerial);
    }

    /**
     * Area index -1 marks that no zone is chosen. The save button stays disabled until a city
     * comes back from request 150.
     */
    private void resetTimeZone() {
        utcText.setText(getResources().getString(R.string.common_please_choose));
        titleBar.setRightEnable(false);
        device.setAreaIndex(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_time_zone);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    /**
     * A cancelled result is ignored. For request 150, the returned city's id becomes the new area
     * index and saving is re-enabled. For 151, the two strings from SummerTimeActivity are shown
     * and kept for saving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 150:
                CityHelper.City oldCity = (CityHelper.City) data.getSerializableExtra("city");
                device.setAreaIndex(oldCity.getId());
                String timezone = oldCity.getTimeZone();
                String utc = ArrayTextJoiner.join("(", timezone, ")", oldCity.getName());
                utcText.setText(utc);
                titleBar.setRightEnable(true);
                break;
            case 151:
                beginSunTime = data.getStringExtra("beginSumTime");
                endSunTime = data.getStringExtra("endSumTime");
                fromDateText.setText(beginSunTime);
                toDateText.setText(endSunTime);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The back key is consumed and sent to confirmExit; other keys keep their normal action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The request codes must match the cases in onActivityResult. The zone screen receives the
     * current area index as "AreaIndex"; the summer-time screen receives the current begin and end
     * strings.
     */
    @Override
    public void onSelectAction(Context context, int whichActivity) {
        switch (whichActivity) {
            case 150:
                startActivityForResult(new Intent(this, SelectTimeZoneActivity.class).putExtra("AreaIndex", device.getAreaIndex()), 150);
                break;
            case 151:

                DeviceCapability.startSummerTimeActivity(this, beginSunTime, endSunTime, 151);
                break;
        }
    }

    /**
     * The snapshot is taken after the screen is filled, so confirmExit compares against what the
     * device reported. In the -1 branch the device is stored before resetTimeZone, because
     * resetTimeZone writes to that field.
     */
    @Override
    public void onDeviceLoaded(Device streamProfile) {
        if (streamProfile.getAreaIndex() == -1) {
            device = streamProfile;
            resetTimeZone();
        } else {
            showDeviceInfo(streamProfile);
        }
        areaIndex = device.getAreaIndex();
        originalSummerEnabled = summerTimeSwitch.isSelected();
        originalFromTime = fromDateText.getText().toString();
        originalToTime = toDateText.getText().toString();
    }

    /**
     * Enabling fills the range from the device's stored times when present, otherwise from the
     * fixed defaults 03-01 00:00 to 11-01 00:00, and records a statistics event each time.
     * Disabling hides the range and clears the texts but leaves beginSunTime and endSunTime
     * unchanged.
     */
    @Override
    public void setSummerTimeEnabled(boolean enabled) {
        summerTimeSwitch.setSelected(enabled);
        if (enabled) {
            summerTimeSelectLayout.setVisibility(View.VISIBLE);
            String from = device.getBeginSunTime();
            String to = device.getEndSumTime();
            if (!"".equals(from) && from != null) {
                beginSunTime = formatSunTime(from);
                endSunTime = formatSunTime(to);
                fromDateText.setText(beginSunTime);
                toDateText.setText(endSunTime);
            } else {
                beginSunTime = "03-01 00:00";
                endSunTime = "11-01 00:00";
                fromDateText.setText(beginSunTime);
                toDateText.setText(endSunTime);
            }
            StatisticsUtils.onEvent(this, "devSettingOpenDaylightSaveTime");
        } else {
            summerTimeSelectLayout.setVisibility(View.GONE);
            fromDateText.setText("");
            toDateText.setText("");
        }
    }

    @Override
    public void onTimeRangeChanged(int start, int end) {
        showToastInfo(start, end);
    }

    @Override
    public void onSummerTimeSwitched(String beginSumTime, boolean success) {
        showToastMessage(beginSumTime, success);
    }

    @Override
    public boolean isSummerTimeSelected() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void onSaveRequested() {
        dismissProgressDialog();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Changes only the snapshot used by confirmExit, not the screen, so the default range then
     * counts as unchanged.
     */
    @Override
    public void resetSummerDefaults() {
        originalFromTime = "03-01 00:00";
        originalToTime = "11-01 00:00";
    }

    /**
     * Any difference in area index, switch state or either displayed time marks the settings as
     * changed. Changed settings open ExitConfirmDialogFragment with Flag "TimeZone"; otherwise the
     * screen just closes.
     */
    @Override
    public void confirmExit() {
        if (areaIndex != device.getAreaIndex() || originalSummerEnabled != summerTimeSwitch.isSelected() ||
                !originalFromTime.equals(fromDateText.getText().toString()) || !originalToTime.equals(toDateText.getText().toString())) {
            settingsChanged = true;
        }
        if (settingsChanged) {
            ExitConfirmDialogFragment dialog = new ExitConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "TimeZone");
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * Finds the device zone id by dropping the first three characters of the city's zone string
     * and taking the first zone whose name contains the rest; with no match, the device's time
     * zone is left as it was. With summer time off, the device gets empty begin and end times,
     * while the local strings are reset to the defaults so the check below runs on them.
     */
    @Override
    public void saveSettings() {
        String timeZone = CityHelper.getHelper().getCityByIndex(this, device.getAreaIndex()).getTimeZone();
        String zone = timeZone.substring(3);
        List<CityHelper.Zone> list = CityHelper.getHelper().getZoneList(this);
        for (CityHelper.Zone zone1 : list) {
            if (zone1.getName().contains(zone)) {
                LogUtil.debug("info", "zone=" + zone1.getId());
                device.setTimeZone(zone1.getId());
                break;
            }
        }
        String beginSumTime = "";
        String endSumTime = "";
        if (isSummerTimeSelected()) {
            beginSumTime = toDeviceTimeFormat(beginSunTime);//03-01-10-30
            endSumTime = toDeviceTimeFormat(endSunTime);//11-01-10-30
        } else {
            beginSunTime = "03-01 00:00";
            endSunTime = "11-01 00:00";
        }
        long fromTime = TimeUtils.parseTime(beginSunTime);
        long endTime = TimeUtils.parseTime(endSunTime);
        long diff = Math.abs(endTime - fromTime);
        // If start and end are no more than one hour (3,600,000 ms) apart, in either order, only
        // the rule toast is shown and nothing is sent. If JSON conversion fails, the trace is
        // printed and nothing is saved.
        if (diff <= 60 * 60 * 1000) {
            Toast.makeText(TimeZoneConfigActivity.this, R.string.device_settings_summertime_rule, Toast.LENGTH_SHORT).show();
        } else {
            device.setBeginSunTime(beginSumTime);
            device.setEndSumTime(endSumTime);
            try {
                String json = DeviceJsonUtil.toJson(device);
                presenter.saveConfig(devSerial, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
