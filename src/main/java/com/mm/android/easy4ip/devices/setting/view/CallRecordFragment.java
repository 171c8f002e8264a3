/*
 * Shows a door station's call log as text rows, newest first. initView builds the title, the list
 * and the empty-text view. initData looks up the device by the "devSN" argument, reads the log on
 * RxTaskRunner, turns each record into a row with describe and fills the adapter. A failure or an
 * empty log goes through showMessage, which hides the list and shows a message instead. Work still
 * running when the view is destroyed is dropped.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The calls a door station answered, missed or made, newest first, as the device keeps them in
 * its "VideoTalkLog" ({"Records": [{"Time", "Type": "Incoming" | "Outgoing" | "Missed",
 * "Duration" in seconds}]}). Reads "devSN".
 */
public class CallRecordFragment extends BaseFragment implements TitleClickListener {
    static final String LOG = "VideoTalkLog";

    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static CallRecordFragment newInstance(Intent intent) {
        CallRecordFragment fragment = new CallRecordFragment();
        // The intent's extras are copied into a new Bundle, and missing extras become an empty
        // one, so getArguments is never null in initData.
        fragment.setArguments(intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras()));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_settings_call_record, container, false);
    }

    @Override
    protected void initView(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.call_record_title);
        title.setTitleText(getString(R.string.device_settings_call_record));
        // The title has no right action here, so its button is hidden but keeps its space
        // (INVISIBLE, not GONE).
        title.setRightVisibility(View.INVISIBLE);
        title.setLeftListener(this);
        listView = (ListView) view.findViewById(R.id.call_record_list);
        emptyView = (TextView) view.findViewById(R.id.call_record_empty);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.device_settings_call_record_item, R.id.call_record_item_text);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        final Device device = DeviceManager.getInstance().getDeviceBySN(getArguments().getString("devSN"));
        // With no device for the SN, no log can be read: the message shows and no task starts.
        if (device == null) {
            showMessage(R.string.device_settings_call_record_failed);
            return;
        }
        showProgressDialog();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showMessage(R.string.device_settings_call_record_failed);
            }

            @Override
            public void onNext(List<String> records) {
                dismissProgressDialog();
                // The adapter is cleared before adding, so a repeated load does not append to old
                // rows.
                adapter.clear();
                adapter.addAll(records);
                if (records.isEmpty()) {
                    showMessage(R.string.device_settings_call_record_none);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }, Observable.fromCallable(() -> {
            List<String> rows = new ArrayList<>();
            JSONObject table = DeviceWebConfig.get(device, LOG);
            JSONArray records = table == null ? null : table.optJSONArray("Records");
            // Walks the device's array from its last entry to its first, reversing its order. A
            // missing table or array starts at -1, so the loop never runs and the list is empty.
            for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
                // getJSONObject throws on a non-object entry, which fails the whole task and shows
                // the failed message.
                rows.add(describe(records.getJSONObject(i)));
            }
            return rows;
        })));
    }

    /** One row: "2026-12-16 10:00:05  Missed call" or "...  Incoming call  1:05". */
    private String describe(JSONObject record) {
        String type = record.optString("Type");
        // Type is matched ignoring case. "Missed" and "Outgoing" get their own labels, and
        // anything else, an empty or unknown type included, is shown as incoming.
        int text = "Missed".equalsIgnoreCase(type) ? R.string.device_settings_call_record_missed
                : "Outgoing".equalsIgnoreCase(type) ? R.string.device_settings_call_record_outgoing
                : R.string.device_settings_call_record_incoming;
        StringBuilder row = new StringBuilder(record.optString("Time")).append("  ").append(getString(text));
        int seconds = record.optInt("Duration");
        // Duration shows as minutes and zero-padded seconds only when above zero: 65 gives "1:05"
        // and 600 gives "10:00", while a missing or 0 value adds nothing.
        if (seconds > 0) {
            row.append("  ").append(seconds / 60).append(':').append(String.format("%02d", seconds % 60));
        }
        return row.toString();
    }

    private void showMessage(int text) {
        listView.setVisibility(View.GONE);
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Back closes the screen as usual. */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The title's left button ends the hosting activity.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // clear rather than unsubscribe drops running tasks but leaves the composite usable if the
        // view is created again.
        subscriptions.clear();
        super.onDestroyView();
    }
}
