/*
 * Drives one channel's alarm settings page: clicks flip a switch and save it, and the query
 * methods read switches, the sensitivity and the local alarm inputs and hand them to the view.
 * Every device call is wrapped in an Observable and passed through run for reads or runSave for
 * writes, where only code 20000 counts as saved; their subscriptions collect in one
 * CompositeSubscription until release. Reads of several switches or inputs happen one after
 * another inside a single callable, each blocking on its own query. Most read or saved states are
 * mirrored into AlarmSettingsUtil, and the input count is also stored on the Device record.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.entity.ConfigResponse;
import com.mm.android.easy4ip.devicemanager.model.DeviceConfigRequest;
import com.mm.android.easy4ip.devices.setting.model.DetectionStallModel;
import com.mm.android.easy4ip.devices.setting.view.DetectionStallActivity;
import com.mm.android.easy4ip.devices.setting.view.contract.AlarmMessageView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.buss.login.LoginModule;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The alarm settings of one channel. Its switches (motionDetect, humanoid, alarmPIR, whiteLight,
 * siren) are kept on the device through DeviceConfigRequest; the sensitivity through
 * DetectionStallModel. The device's local alarm inputs are its alarm inputs (the device SDK's
 * QueryIOControlState); which of them are pushed is the device's config "AlarmLocal":
 * {"Push": [index, ...]}, or, on a PIR device, each input's "alarmPIR" switch. The last known
 * states go to AlarmSettingsUtil.
 */
public class AlarmMessagePresenter implements View.OnClickListener, TitleClickListener {
    /**
     * The code runSave treats as success; setAlarmLocalPush maps its boolean result onto this
     * value or -1.
     */
    private static final int OK = 20000;
    /**
     * The request code under which the sensitivity page is started.
     */
    private static final int REQUEST_CODE_DETECTION_STALL = 209;
    private static final String ALARM_LOCAL = "AlarmLocal";
    /**
     * Size of the array handed to the SDK query, so at most 32 inputs are counted.
     */
    private static final int MAX_ALARM_INPUTS = 32;

    private final Activity activity;
    private final AlarmMessageView view;
    private final Device device;
    private final String devSN;
    /**
     * When true, queryDeviceAlarm reads only the channel switches and skips the local alarm
     * inputs.
     */
    private final boolean multiChannel;
    private final int channelNum;
    private final DeviceConfigRequest request = new DeviceConfigRequest();
    private final DetectionStallModel stallModel = new DetectionStallModel();
    /**
     * Holds every running task so release can stop them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AlarmMessagePresenter(Activity activity, AlarmMessageView view, Device device, boolean multiChannel, int channelNum) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        this.devSN = device.getSN();
        this.multiChannel = multiChannel;
        this.channelNum = channelNum;
    }

    @Override
    public void onClick(View v) {
        // Each switch branch computes the new state by flipping the current one, saves it for
        // channelNum, and only after a successful save updates the cache and the view.
        int id = v.getId();
        if (id == R.id.device_settings_alarm_message_motion_detecion) {
            final boolean open = !view.isMotionDetectChecked();
            setSwitch("motionDetect", open, new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    AlarmSettingsUtil.setMotionDetectOpen(devSN, channelNum, open);
                    // The view gets the negation of the new state, as setAlarmSwitches also passes
                    // it.
                    view.onAlarmChanged("motionDetect", channelNum, !open);
                    // The humanoid row shows only when motion detection is now on and the channel
                    // is cached as supporting humanoid detection.
                    view.setHumanoidLayoutVisible(open && AlarmSettingsUtil.isHumanoidSupported(devSN, channelNum));
                }
            });
        } else if (id == R.id.device_settings_alarm_message_humanoid_alarm) {
            // The current humanoid state is read from the cache, not from the view.
            final boolean open = !AlarmSettingsUtil.isHumanoidAlarmOpen(devSN, channelNum);
            setSwitch("humanoid", open, new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    view.onHumanoidAlarmChanged(devSN, open);
                }
            });
        } else if (id == R.id.device_settings_alarm_message_pir) {
            // Like humanoid, the PIR state to flip comes from the cache.
            final boolean open = !AlarmSettingsUtil.isPirOpen(devSN, channelNum);
            setSwitch("alarmPIR", open, new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    AlarmSettingsUtil.setPirOpen(devSN, channelNum, open);
                    view.setPirChecked(open);
                }
            });
        } else if (id == R.id.device_settings_alarm_message_linkage_white_light) {
            // White light and siren are cached per device, not per channel, though the save is
            // sent for channelNum.
            final boolean open = !view.isWhiteLightChecked();
            setSwitch("whiteLight", open, new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    AlarmSettingsUtil.setWhiteLightOpen(devSN, open);
                    view.setWhiteLightChecked(open);
                }
            });
        } else if (id == R.id.device_settings_alarm_message_linkage_siren_iv) {
            final boolean open = !view.isSirenChecked();
            setSwitch("siren", open, new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                    AlarmSettingsUtil.setSirenOpen(devSN, open);
                    view.setSirenChecked(open);
                }
            });
        } else if (id == R.id.device_settings_sensitivity_setting_ll) {
            // The serial and channel go along as extras so the sensitivity page knows what to
            // edit.
            Intent intent = new Intent(activity, DetectionStallActivity.class);
            intent.putExtra("devSN", devSN);
            intent.putExtra("channelNum", channelNum);
            activity.startActivityForResult(intent, REQUEST_CODE_DETECTION_STALL);
        } else if (id == R.id.title_left) {
            activity.finish();
        }
    }

    public void queryWhiteLight(Device device) {
        run(switches(channelNum, Collections.singletonList("whiteLight")), new Action1<HashMap<String, Boolean>>() {
            @Override
            public void call(HashMap<String, Boolean> states) {
                // A missing or null entry counts as off.
                boolean open = Boolean.TRUE.equals(states.get("whiteLight"));
                AlarmSettingsUtil.setWhiteLightOpen(devSN, open);
                view.setWhiteLightChecked(open);
            }
        });
    }

    public void querySiren(Device device) {
        run(switches(channelNum, Collections.singletonList("siren")), new Action1<HashMap<String, Boolean>>() {
            @Override
            public void call(HashMap<String, Boolean> states) {
                // As with white light, a missing entry counts as off.
                boolean open = Boolean.TRUE.equals(states.get("siren"));
                AlarmSettingsUtil.setSirenOpen(devSN, open);
                view.setSirenChecked(open);
            }
        });
    }

    public void queryDetectionStall(final String sn, final String channel) {
        run(stallModel.getMotionRegion(sn, channel), new Action1<BaseResponse<MotionRegionInfo>>() {
            @Override
            public void call(BaseResponse<MotionRegionInfo> response) {
                // The channel text must be a decimal number, since it is parsed to key the cache.
                int stall = response.getData().getStall();
                AlarmSettingsUtil.saveStall(sn, Integer.parseInt(channel), stall);
                view.setSensitivityText(String.valueOf(stall));
                view.hideSensitivityProgress();
            }
        });
    }

    /** The switches of the alarm types the map names for the channel. */
    public void queryChannelAlarms(String sn, final int channel, HashMap<Integer, List<String>> channelAlarmMap) {
        List<String> types = channelAlarmMap.get(channel);
        // A channel missing from the map is queried with an empty type list, which yields no
        // switches to apply.
        run(switches(channel, types == null ? new ArrayList<String>() : types), new Action1<HashMap<String, Boolean>>() {
            @Override
            public void call(HashMap<String, Boolean> states) {
                applyChannelAlarms(channel, states);
            }
        });
    }

    /** The switches of the alarm types the device lists for the channel. */
    public void queryChannelAlarm(String sn, int channel) {
        HashMap<Integer, List<String>> map = new HashMap<>();
        // The types come from the device's capability for this channel, wrapped in a one-entry map
        // to reuse queryChannelAlarms.
        map.put(channel, DeviceCapability.getAlarmTypes(device, ChannelManager.getInstance().getChannel(sn, channel)));
        queryChannelAlarms(sn, channel, map);
    }

    /**
     * The alarm states of a PIR device: the channels' switches of the map's types and its local
     * alarm inputs, whose pushed ones the view gets as "AlarmLocal".
     */
    public void queryAlarmStatus(final HashMap<Integer, List<String>> channelAlarmMap) {
        // Builds one object, for example {"motionDetect":[0,1],"AlarmLocal":[2],"Count":3}: each
        // type lists the channels where it is on, AlarmLocal lists inputs whose alarmPIR is on,
        // and Count carries the input count to onNext.
        run(Observable.fromCallable(() -> {
            JSONObject status = new JSONObject();
            for (Map.Entry<Integer, List<String>> entry : channelAlarmMap.entrySet()) {
                HashMap<String, Boolean> states = readSwitches(entry.getKey(), entry.getValue());
                for (String type : entry.getValue()) {
                    if (Boolean.TRUE.equals(states.get(type))) {
                        // Appends to the type's array, creating it on first use; a type never on
                        // is left out entirely.
                        status.put(type, (status.has(type) ? status.getJSONArray(type) : new JSONArray()).put(entry.getKey()));
                    }
                }
            }
            // Throws when not logged in or the SDK query fails, which fails the whole task and
            // shows the read error.
            int count = readAlarmInputCount();
            JSONArray pushed = new JSONArray();
            for (int i = 0; i < count; i++) {
                // One blocking query per input, in order; for 3 inputs that is 3 queries after the
                // channel queries.
                if (Boolean.TRUE.equals(readSwitches(i, Collections.singletonList("alarmPIR")).get("alarmPIR"))) {
                    pushed.put(i);
                }
            }
            status.put(ALARM_LOCAL, pushed);
            status.put("Count", count);
            return status;
        }), new Action1<JSONObject>() {
            @Override
            public void call(JSONObject status) {
                int count = status.optInt("Count");
                // Count is removed so the view gets only types and AlarmLocal.
                status.remove("Count");
                // saveAlarmInputCount always runs first; the input list is switched on only when
                // the count changed and is above 0.
                if (saveAlarmInputCount(count) && count > 0) {
                    view.onAlarmLocalSwitched(true, count);
                }
                view.onTypeSelected(status.toString());
            }
        });
    }

    /** The channel's alarm switches, and on a single channel view the local alarm inputs. */
    public void queryDeviceAlarm() {
        // The channel switches are queried in every case, as their own task alongside the input
        // count read below.
        queryChannelAlarm(devSN, channelNum);
        if (multiChannel) {
            return;
        }
        run(Observable.fromCallable(() -> readAlarmInputCount()), new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                saveAlarmInputCount(count);
                // With no inputs only the wait dialog is closed and nothing more is queried.
                if (count <= 0) {
                    view.hideWaitDialog();
                    return;
                }
                // For a device with saved inputs the list is prepared before it is switched on,
                // and the pushed config is fetched after.
                boolean saved = AlarmSettingsUtil.isAlarmLocalSaved(devSN);
                if (saved) {
                    view.initAlarmLocalList();
                }
                view.onAlarmLocalSwitched(true, count);
                if (saved) {
                    queryAlarmLocalConfig();
                }
            }
        });
    }

    /** The pushed local alarm inputs, as "AlarmLocal" for the view. */
    public void queryAlarmLocalConfig() {
        run(Observable.fromCallable(() -> readPushed()), new Action1<JSONArray>() {
            @Override
            public void call(JSONArray pushed) {
                try {
                    // Only AlarmLocal is sent, so the view gets just the pushed indexes; a missing
                    // config gives an empty array.
                    view.onTypeSelected(new JSONObject().put(ALARM_LOCAL, pushed).toString());
                } catch (JSONException e) {
                    view.hideWaitDialog();
                }
            }
        });
    }

    /** The first type's switch of each of the first count inputs (a PIR device's "alarmPIR"). */
    public void queryAlarmTypes(final List<String> types, final int count) {
        run(Observable.fromCallable(() -> {
            HashMap<Integer, Boolean> states = new HashMap<>();
            for (int i = 0; i < count; i++) {
                // Only the first type is read back, so types must not be empty or the task fails;
                // for count 3 the map has keys 0, 1 and 2.
                states.put(i, Boolean.TRUE.equals(readSwitches(i, types).get(types.get(0))));
            }
            return states;
        }), new Action1<HashMap<Integer, Boolean>>() {
            @Override
            public void call(HashMap<Integer, Boolean> states) {
                view.onAlarmLocalChecked(states);
            }
        });
    }

    /** {"type": [channel, ...], ...} as a map; an unreadable text gives an empty map. */
    public Map<String, List<Integer>> parseAlarmChannels(Device device, String selectedAlarmChannels) {
        Map<String, List<Integer>> result = new HashMap<>();
        try {
            // Malformed text or a non-integer element throws here, and the result is cleared so
            // the caller gets an empty map rather than a partial one. For example
            // {"motionDetect":[0,2]} gives motionDetect mapped to [0,2].
            JSONObject json = new JSONObject(selectedAlarmChannels);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key whose value is not an array maps to an empty list.
                JSONArray array = json.optJSONArray(key);
                List<Integer> channels = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    channels.add(array.getInt(i));
                }
                result.put(key, channels);
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }

    /** Sets the switches of one input or channel (a PIR device's "alarmPIR"). */
    public void setAlarmSwitches(final int channel, final HashMap<String, Boolean> switches) {
        // All switches go in one request; only on success is each reported to the view.
        runSave(request.setConfig(devSN, channel, switches), new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                    view.onAlarmChanged(entry.getKey(), channel, !entry.getValue());
                }
            }
        });
    }

    /** Stops (isCancelPush) or starts pushing the local alarm input's alarms. */
    public void setAlarmLocalPush(final boolean isCancelPush, final int channel) {
        runSave(Observable.fromCallable(() -> {
            // A read-modify-write of the push list: every occurrence of the channel is dropped,
            // then added once when pushing, so the list never holds it twice. For example [0,2]
            // with channel 1 pushed becomes [0,2,1], and cancelling 0 gives [2].
            JSONArray pushed = readPushed();
            JSONArray next = new JSONArray();
            for (int i = 0; i < pushed.length(); i++) {
                if (pushed.getInt(i) != channel) {
                    next.put(pushed.getInt(i));
                }
            }
            if (!isCancelPush) {
                next.put(channel);
            }
            // The boolean result is turned into OK or -1 so runSave handles it like the other
            // saves; a failure shows error code -1.
            return DeviceWebConfig.set(device, ALARM_LOCAL, new JSONObject().put("Push", next)) ? OK : -1;
        }), new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                view.onChannelAlarmChanged(ALARM_LOCAL, channel, isCancelPush);
            }
        });
    }

    public void release() {
        // After this, a task added to the unsubscribed composite is stopped at once, so the
        // presenter should not be used again.
        subscriptions.unsubscribe();
    }

    /**
     * Only motionDetect, alarmPIR and humanoid are applied; other keys are ignored. Receiving
     * alarmPIR or humanoid at all marks that feature as supported and shows its row.
     */
    private void applyChannelAlarms(int channel, HashMap<String, Boolean> states) {
        view.hideWaitDialog();
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            boolean open = Boolean.TRUE.equals(entry.getValue());
            if ("motionDetect".equals(entry.getKey())) {
                AlarmSettingsUtil.setMotionDetectOpen(devSN, channel, open);
                view.setMotionDetectChecked(open);
            } else if ("alarmPIR".equals(entry.getKey())) {
                AlarmSettingsUtil.setPirSupported(devSN, channel, true);
                AlarmSettingsUtil.setPirOpen(devSN, channel, open);
                view.setPirLayoutVisible(true);
                view.setPirChecked(open);
            } else if ("humanoid".equals(entry.getKey())) {
                AlarmSettingsUtil.setHumanoidSupported(devSN, channel, true);
                view.onHumanoidAlarmChanged(devSN, open);
                // The humanoid row follows the motion switch as the view currently shows it.
                view.setHumanoidLayoutVisible(view.isMotionDetectChecked());
            }
        }
    }

    private void setSwitch(String type, boolean open, Action1<Boolean> onSaved) {
        HashMap<String, Boolean> items = new HashMap<>();
        items.put(type, open);
        // The dialog opened here is closed in runSave on every outcome.
        view.showWaitDialog(R.string.common_msg_wait, false);
        runSave(request.setConfig(devSN, channelNum, items), onSaved);
    }

    private Observable<HashMap<String, Boolean>> switches(final int channel, final List<String> types) {
        return Observable.fromCallable(() -> readSwitches(channel, types));
    }

    private HashMap<String, Boolean> readSwitches(int channel, List<String> types) {
        SparseArray<List<String>> items = new SparseArray<>();
        items.put(channel, types);
        // Runs the query synchronously and waits for its first result, which is why it is called
        // only inside the callables here.
        ConfigResponse response = request.queryConfig(devSN, items).toBlocking().first();
        HashMap<String, Boolean> states = response.getChannelConfigs().get(channel);
        // A channel missing from the response gives an empty map, so every type then reads as off.
        return states == null ? new HashMap<String, Boolean>() : states;
    }

    private int readAlarmInputCount() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        ALARM_CONTROL[] inputs = new ALARM_CONTROL[MAX_ALARM_INPUTS];
        // Fails when the login handle is 0 or the SDK query returns false; the message carries the
        // SDK's last error.
        if (handle.handle == 0 || !INetSDK.QueryIOControlState(handle.handle, 1, inputs, null, 3000)) {
            throw new IllegalStateException("alarm inputs not read: " + INetSDK.GetLastError());
        }
        int count = 0;
        // Counts the leading non-null slots and stops at the first null; slots 0 to 3 filled gives
        // 4, never more than 32.
        while (count < inputs.length && inputs[count] != null) {
            count++;
        }
        return count;
    }

    private JSONArray readPushed() throws JSONException {
        JSONObject table = DeviceWebConfig.get(device, ALARM_LOCAL);
        // A missing table or a table without "Push" gives an empty array.
        JSONArray pushed = table == null ? null : table.optJSONArray("Push");
        return pushed == null ? new JSONArray() : pushed;
    }

    /** Keeps the device's input count; true when it changed. */
    private boolean saveAlarmInputCount(int count) {
        // The device record is written to the store only when the count differs from the stored
        // one.
        if (device.getAlarmLocalCount() == count) {
            return false;
        }
        device.setAlarmLocalCount(count);
        DeviceManager.getInstance().updateDevice(device);
        return true;
    }

    private <T> void run(Observable<T> task, final Action1<T> onResult) {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any read failure closes the dialog and shows the read error with code -1.
                view.hideWaitDialog();
                view.showError(R.string.common_msg_get_cfg_failed, -1);
            }

            @Override
            public void onNext(T result) {
                onResult.call(result);
            }
        }, task));
    }

    private void runSave(Observable<Integer> task, final Action1<Boolean> onSaved) {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideWaitDialog();
                view.showError(R.string.common_msg_save_cfg_failed, -1);
            }

            @Override
            public void onNext(Integer code) {
                // The dialog closes first; a code other than 20000 is shown with that code and
                // onSaved is not called, so callers' callbacks only ever get true.
                view.hideWaitDialog();
                if (code == OK) {
                    onSaved.call(true);
                } else {
                    view.showError(R.string.common_msg_save_cfg_failed, code);
                }
            }
        }, task));
    }
}
