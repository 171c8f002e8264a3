/*
 * Hosts the Smart Config wizard: it shows a three-step indicator and places Step1Fragment, given
 * this activity's intent extras, in the fragment_comment container, where the next step replaces
 * it. Fragments report progress back through setStep, setDeviceSN, setHasOpenPreview and
 * setCancelBtnEnable. The stored serial and the preview flag decide what result the caller
 * receives. A saved serial is returned as RESULT_OK with a "deviceSN" extra. Otherwise Back yields
 * 101 if a preview was opened and RESULT_CANCELED if not, while the title button and finish yield
 * RESULT_CANCELED. The current step can intercept keys by implementing OnKeyDownListener.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.utility.UIUtility;

public class SmartConfigActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Colour for steps not yet reached; TEXT_COLOR_H marks the current and completed steps.
     */
    private static final String TEXT_COLOR_N = "#CECDCD";
    private static final String TEXT_COLOR_H = "#666666";
    private Button mTitleLeft;
    private Button mTitleRight;
    private LinearLayout mStep1ImageView;
    private LinearLayout mStep2ImageView;
    private LinearLayout mStep3ImageView;
    private TextView mStep1TextView;
    private TextView mStep2TextView;
    private TextView mStep3TextView;

    /**
     * An empty string means no device has been saved. Any other value is treated as the saved
     * serial and returned to the caller.
     */
    private String mDeviceIsSaved = "";
    private boolean mHasOpenPreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_smartconfig_steps);
        initViewElement();
        Step1Fragment fragment = new Step1Fragment();
        Bundle bundle = getIntent().getExtras();
        // The intent extras bundle becomes the fragment's arguments, and Step1Fragment later adds
        // its own keys to this same bundle.
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_comment, fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_comment);
        // the current step may consume the key itself
        if (fragment != null && fragment instanceof OnKeyDownListener
                && !((OnKeyDownListener) fragment).onKeyDown(keyCode, event)) {
            // A fragment signals that it consumed the key by returning false. The activity then
            // reports the key as handled and skips its own Back handling.
            return true;
        }
        // Back reports a saved serial as RESULT_OK, otherwise 101 if a preview was opened,
        // otherwise RESULT_CANCELED, and then finishes without setting the result again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"".equals(mDeviceIsSaved)) {
                Intent intent = new Intent();
                intent.putExtra("deviceSN", mDeviceIsSaved);
                setResult(RESULT_OK, intent);
            } else {
                if (mHasOpenPreview) {
                    // The flag is cleared as soon as it has been reported as 101.
                    mHasOpenPreview = false;
                    setResult(101);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            super.finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
        // After Back has finished the activity, the key still goes on to super.onKeyDown. For
        // every other key, this is the only handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every call to this method sets the result again from mDeviceIsSaved alone, overriding
        // anything set before. For example, setResult(101) followed by finish() ends as
        // RESULT_CANCELED, which is why the Back path calls super.finish instead.
        if (!"".equals(mDeviceIsSaved)) {
            Intent intent = new Intent();
            intent.putExtra("deviceSN", mDeviceIsSaved);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private void initViewElement() {
        initTitle();
        mStep1ImageView = (LinearLayout) findViewById(R.id.step1_img);
        mStep2ImageView = (LinearLayout) findViewById(R.id.step2_img);
        mStep3ImageView = (LinearLayout) findViewById(R.id.step3_img);
        mStep1TextView = (TextView) findViewById(R.id.step1_tx);
        mStep2TextView = (TextView) findViewById(R.id.step2_tx);
        mStep3TextView = (TextView) findViewById(R.id.step3_tx);
    }

    private void initTitle() {
        mTitleLeft = (Button) findViewById(R.id.title_left);
        mTitleLeft.setOnClickListener(this);
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleRight.setVisibility(View.GONE);
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(getString(R.string.settings_adddevice_smartconfig_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Sets the same result that the overridden finish() then sets again.
                if (!"".equals(mDeviceIsSaved)) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceSN", mDeviceIsSaved);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts 1 to 3; other values change nothing. Steps before num show their "ok" drawable, step
     * num is highlighted, and later steps stay greyed.
     */
    public void setStep(int num) {
        switch (num) {
            case 1:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_n);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_n);

                mStep1TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(TEXT_COLOR_N));
                mStep3TextView.setTextColor(Color.parseColor(TEXT_COLOR_N));
                break;
            case 2:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_ok_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_h);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_n);

                mStep1TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                mStep3TextView.setTextColor(Color.parseColor(TEXT_COLOR_N));
                break;
            case 3:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_ok_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_ok_h);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_h);

                mStep1TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                mStep3TextView.setTextColor(Color.parseColor(TEXT_COLOR_H));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until initTitle has assigned the title button during onCreate.
     */
    public void setCancelBtnEnable(boolean enabale) {
        if (mTitleLeft != null) {
            UIUtility.setEnabledEX(enabale, mTitleLeft);
        }
    }

    public void setHasOpenPreview(boolean hasOpenPreview) {
        mHasOpenPreview = hasOpenPreview;
    }

    public void setDeviceSN(String deviceSN) {
        mDeviceIsSaved = deviceSN;
    }

    /**
     * Implemented by a step fragment to see keys first. Returning false means the fragment
     * consumed the key; returning true lets the activity continue.
     */
    public interface OnKeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
