package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.ProtectionConfigView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.common.title.TitleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The weekly protection (arming) plan of one accessory of a gateway, kept on the gateway in its
 * config "ProtectionPlan_<accessory serial>": {"Enable": true, "TimeSection": {"Monday":
 * ["08:00:00-18:00:00", ...], ...}}. The plan's switch is turned on the gateway; the title's left
 * button closes the screen.
 */
public class ProtectionConfigPresenter implements TitleClickListener, View.OnClickListener {
    private final ApInfo apInfo;
    private ProtectionConfigView view;
    /** The plan as last read from or written to the gateway. */
    private JSONObject plan = new JSONObject();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** The screen's context is not kept: the presenter only talks to its view. */
    public ProtectionConfigPresenter(Context context, ApInfo apInfo) {
        this.apInfo = apInfo;
    }

    public void setView(ProtectionConfigView view) {
        this.view = view;
    }

    private String configName() {
        return "ProtectionPlan_" + apInfo.getApSn();
    }

    /** Shows the seven days at once, each without periods, until the gateway answers. */
    public void load() {
        view.showPlans(toPlans(null));
    }

    /** Reads the plan from the gateway. */
    public void refresh() {
        view.showProgress();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showShortToast(R.string.common_msg_get_cfg_failed);
            }

            @Override
            public void onNext(JSONObject table) {
                plan = table;
                view.hideProgress();
                view.setEnabled(table.optBoolean("Enable"));
                view.showPlans(toPlans(table.optJSONObject("TimeSection")));
            }
        }, Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(DeviceManager.getInstance().getDeviceBySN(apInfo.getParentSn()), configName());
            // A gateway that was never given a plan has none: the accessory is not armed.
            return table == null ? new JSONObject() : table;
        })));
    }

    /** Each day of the week with its valid periods; a period the device wrote wrongly is left out. */
    static Map<String, ArrayList<TimeSlice>> toPlans(JSONObject sections) {
        Map<String, ArrayList<TimeSlice>> plans = new HashMap<>();
        for (String day : AppConstant.WEEK_DAY_KEYS) {
            ArrayList<TimeSlice> slices = new ArrayList<>();
            JSONArray periods = sections == null ? null : sections.optJSONArray(day);
            for (int i = 0; periods != null && i < periods.length(); i++) {
                TimeSlice slice = TimeSlice.parse(periods.optString(i));
                if (slice != null) {
                    slices.add(slice);
                }
            }
            plans.put(day, slices);
        }
        return plans;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.protection_config_icon) {
            setPlanEnabled(!view.isEnabled());
        } else {
            view.close();
        }
    }

    /** Turns the plan on or off on the gateway; its periods stay as they are. */
    private void setPlanEnabled(final boolean enabled) {
        view.showProgress();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showShortToast(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(JSONObject saved) {
                plan = saved;
                view.hideProgress();
                view.refreshEnabled(enabled);
            }
        }, Observable.fromCallable(() -> {
            JSONObject current = DeviceWebConfig.get(DeviceManager.getInstance().getDeviceBySN(apInfo.getParentSn()), configName());
            JSONObject table = (current == null ? new JSONObject() : current).put("Enable", enabled);
            if (!DeviceWebConfig.set(DeviceManager.getInstance().getDeviceBySN(apInfo.getParentSn()), configName(), table)) {
                throw new IllegalStateException("the gateway refused the plan");
            }
            return table;
        })));
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
