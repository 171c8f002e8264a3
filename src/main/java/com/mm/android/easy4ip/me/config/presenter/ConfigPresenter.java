package com.mm.android.easy4ip.me.config.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.config.view.ConfigView;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.title.TitleClickListener;

import java.util.ArrayList;

/**
 * Capture mode, PTZ step and push length of the signed-in account (SharedPreferAccountUtility,
 * which the preview, the player and the events read). A row opens the picker with the stored
 * choice ticked; the picker's answer is stored.
 */
public class ConfigPresenter implements TitleClickListener, View.OnClickListener {

    /** The picker's request code, as the local settings screen uses it. */
    private static final int REQUEST_PICK = 118;
    private static final int PTZ_STEPS = 8;

    private final Context context;
    private final ConfigView view;

    public ConfigPresenter(Context context, ConfigView view) {
        this.context = context;
        this.view = view;
    }

    /** Opens the settings of the account signed in (its name names them). */
    public void init() {
        SharedPreferAccountUtility.init(SharedPreferAppUtility.getUserAddress(), context.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.close();
        } else if (id == R.id.ptz_length) {
            // steps 1 to 8 at indexes 0 to 7
            ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < PTZ_STEPS; i++) {
                items.add(item(String.valueOf(i + 1), i, SharedPreferAccountUtility.getPTZStep() - 1));
            }
            pick(items, R.string.me_setting_ptz, id);
        } else if (id == R.id.capture_mode) {
            pick(items(R.array.local_cfg_capture_mode, SharedPreferAccountUtility.getCaptureMode()),
                    R.string.me_setting_capture_mode, id);
        } else if (id == R.id.push_length) {
            pick(items(R.array.local_cfg_push_time, SharedPreferAccountUtility.getPushTime()),
                    R.string.me_setting_push_time, id);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int index = data.getIntExtra(CommonSpinnerActivity.ITEM_SELECTED, 0);
        int row = Integer.parseInt(data.getStringExtra(CommonSpinnerActivity.EVENTID));
        if (row == R.id.ptz_length) {
            SharedPreferAccountUtility.setPTZStep(index + 1);
        } else if (row == R.id.capture_mode) {
            SharedPreferAccountUtility.setCaptureMode(index);
        } else if (row == R.id.push_length) {
            SharedPreferAccountUtility.setPushDuration(index);
        }
    }

    private ArrayList<CommonSpinnerItem> items(int arrayId, int checked) {
        String[] names = context.getResources().getStringArray(arrayId);
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (int i = 0; i < names.length; i++) {
            items.add(item(names[i], i, checked));
        }
        return items;
    }

    private static CommonSpinnerItem item(String name, int index, int checked) {
        CommonSpinnerItem item = new CommonSpinnerItem(name, index);
        item.isChecked = index == checked;
        return item;
    }

    /** The row's id travels as the picker's event id and comes back with the answer. */
    private void pick(ArrayList<CommonSpinnerItem> items, int titleId, int row) {
        Intent intent = new Intent(context, CommonSpinnerActivity.class);
        intent.putExtra(CommonSpinnerActivity.ITEMS, items);
        intent.putExtra(CommonSpinnerActivity.TITLE, context.getString(titleId));
        intent.putExtra(CommonSpinnerActivity.EVENTID, String.valueOf(row));
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK);
    }
}
