/*
 * Shows which motion zones of a device are on and its motion sensitivity, and saves both through
 * the presenter. The device is looked up by the "devSN" extra, and the zone set is created with
 * every zone off before the presenter loads the configuration, which comes back through
 * onZoneStatesLoaded. Seek bar events go to the presenter and come back as onSensitivityChanged,
 * which moves the ring view and the percentage text. saveZoneSettings reads the zones back from
 * the ring view. Without a serial or a known device nothing is wired and the presenter stays null.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.VTOMotionPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.IVTOMotionView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.VerticalSeekBar;
import com.mm.android.easy4ip.share.views.motionareaview.MotionAreaRingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.LogUtil;

public class VTOMotionActivity extends BaseTitleActivity implements IVTOMotionView, MotionAreaRingView.OnStatesChangedListener
{
    /**
     * Zone counts used by initZoneStates: 3 when DeviceCapability.hasThreeMotionZones is true for
     * the device, otherwise 5.
     */
    private static final int MAX_ZONES_SMALL = 3;
    private static final int MAX_ZONES_LARGE = 5;


    @ViewInject(id = R.id.vto_motion_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.motion_range)
    private VerticalSeekBar motionRangeSeekBar;
    @ViewInject(id = R.id.motion_view)
    private MotionAreaRingView motionAreaView;
    @ViewInject(id = R.id.current_progress_value)
    private TextView progressText;

    private VTOMotionPresenter presenter;

    private Device device;

    private SparseBooleanArray zoneStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        loadDevice();
    }

    /**
     * The ring view's listener is attached only after the initial states are set and loading has
     * been requested.
     */
    private void loadDevice() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String devSN = extras.getString("devSN");
            if (!TextUtils.isEmpty(devSN)) {
                this.device = DeviceManager.getInstance().getDevice(devSN);
                if (this.device == null) {
                    return;
                }

                presenter = new VTOMotionPresenter(this, this, this.device);
                titleBar.setLeftListener(presenter);
                titleBar.setRightListener(presenter);

                int colorAccent = getResources().getColor(R.color.mobile_common_theme_color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    motionRangeSeekBar.getThumb().setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
                }
                motionRangeSeekBar.setOnSeekBarChangeListener(presenter);

                initZoneStates();
                presenter.loadConfig();

                motionAreaView.setListener(this);
            }
        }
    }

    /**
     * Creates keys 0 to maxZones-1, all false, so the ring view has a full set of zones to draw
     * before the saved configuration arrives.
     */
    private void initZoneStates() {
        int maxZones = DeviceCapability.hasThreeMotionZones(this.device) ? MAX_ZONES_SMALL : MAX_ZONES_LARGE;

        this.zoneStates = new SparseBooleanArray();
        for (int i = 0; i < maxZones; i++) {
            this.zoneStates.put(i, false);
        }

        motionAreaView.setStates(this.zoneStates);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * When zones exist and none is on, sensitivity is pushed to 0; an empty array changes nothing.
     */
    @Override
    public void onZoneStatesChanged(SparseBooleanArray states) {
        if (states.size() > 0 && states.indexOfValue(true) == -1) {
            motionRangeSeekBar.setProgress(0);
        }
    }

    /**
     * An empty array means the load failed, and only a toast is shown. Otherwise entry i is read
     * by key i (false when the key is absent) and stored at key i, so keys beyond the initial zone
     * count are added too. The sensitivity then drives the ring radius, the seek bar and the "%"
     * text.
     */
    @Override
    public void onZoneStatesLoaded(SparseBooleanArray zoneStates, int sensitivity) {
        if (zoneStates.size() == 0) {
            showShortToast(R.string.common_msg_get_cfg_failed);
        } else {
            for (int i = 0; i < zoneStates.size(); i++) {
                this.zoneStates.put(i, zoneStates.get(i));
            }

            motionAreaView.setStates(this.zoneStates);
            motionAreaView.setRadius(sensitivity);
            motionRangeSeekBar.setProgress(sensitivity);
            motionAreaView.updateProgress(sensitivity);
            progressText.setText(sensitivity + "%");
            progressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWaiting() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public void onSensitivityChanged(SeekBar bar, int progress, boolean fromUser)
    {
        LogUtil.debug("32752", "PIR seekBar progress -> " + progress);
        motionAreaView.updateProgress(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public void closeScreen()
    {
        finish();
    }

    /**
     * The ring view's current states replace the stored array, and the presenter then saves them
     * together with the seek bar's progress.
     */
    @Override
    public void saveZoneSettings()
    {
        zoneStates = motionAreaView.getStates();
        presenter.saveConfig(zoneStates, motionRangeSeekBar.getProgress());
    }
}
