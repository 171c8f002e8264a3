/*
 * Shows a full-screen dialog with mode options and passes the tapped one to the hosting
 * WarningsBoxActivity as a BoxState, dismissing itself first; InjectManager wires the clicks from
 * the annotation on chooseState.
 */
package com.mm.android.easy4ip.preview.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.activity.WarningsBoxActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectManager;

/**
 * @title 选择设备模式
 */
public class ChooseBoxFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title-bar theme means the dialog shows no title strip above the inflated layout.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Color 0 is fully transparent, so only the inflated layout shows over the dialog window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.choose_box_layout, null);
        // Binds the annotated click method to views in the inflated layout, so it must run after
        // inflation.
        InjectManager.inject(this, view);
        return view;
    }

    /**
     * Four ids are bound but the switch handles three; a tap on the linearlayout id only dismisses
     * the dialog.
     */
    @InjectClickListener(id2 = R.id.athome, id3 = R.id.outdoor,
            id4 = R.id.nodefense, value = R.id.linearlayout)
    public void chooseState(final View view) {
        dismissAllowingStateLoss();
        switch (view.getId()) {
            // getActivity is cast to WarningsBoxActivity, so this fragment must be hosted by that
            // activity.
            case R.id.athome:
                ((WarningsBoxActivity) getActivity())
                        .changeState(WarningsBoxActivity.BoxState.STATE_ATHOME);
                break;
            case R.id.outdoor:
                ((WarningsBoxActivity) getActivity())
                        .changeState(WarningsBoxActivity.BoxState.STATE_OUTDOOR);
                break;
            case R.id.nodefense:
                ((WarningsBoxActivity) getActivity())
                        .changeState(WarningsBoxActivity.BoxState.STATE_NODEFENSE);
        }
    }
}
