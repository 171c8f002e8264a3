/*
 * Scans codes with a ZxingView and lets the user toggle the camera torch or switch to a search
 * bar. onCreate sets the layout, starts the ZxingView with this activity as both context and
 * decode listener, and wires both title buttons to onClick. The title's right button hides the
 * title and shows the edit bar. That bar's cancel button reverses this, and its search button
 * opens PartsAddActivity with a "serial" extra and finishes this screen. Pause, resume and destroy
 * are passed on to the ZxingView so the scanner follows the activity lifecycle.
 */
package com.mm.android.easy4ip.preview.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.IHandleDecodeListener;
import com.google.zxing.client.android.ZxingView;
import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

public class PartsCaptureActivity extends BaseActivity implements TitleClickListener, IHandleDecodeListener {

    @InjectView(R.id.title)
    private CommonTitle mTitle;

    @InjectView(R.id.edit)
    private View mEdit;

    /**
     * Records whether lightSwitch last turned the torch on; it starts false, so the first tap
     * turns the light on.
     */
    private boolean isOpen = false;
    private ZxingView mZxingView;

    /**
     * One handler serves both buttons of the edit bar, told apart by view id in the switch.
     */
    @InjectClickListener(id2 = 2131099701, value = 2131099913)
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                mTitle.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.GONE);
                break;
            case R.id.search:
                Intent intent = new Intent(PartsCaptureActivity.this,PartsAddActivity.class);
                intent.putExtra("serial","123445566");
                startActivity(intent);
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout before super.onCreate, so the injected mTitle and mEdit refer to views of this
        // layout when used below.
        setContentView(R.layout.parts_capture);
        super.onCreate(savedInstanceState);
        mZxingView = (ZxingView) findViewById(R.id.zxing_view);
        mZxingView.init(this, this);
        mTitle.setTitleText(getResources().getString(R.string.preview_parts_capture));
        mTitle.setRightIcon(R.drawable.ic_launcher);
        mTitle.setLeftListener(this);
        mTitle.setRightListener(this);

    }

    @InjectClickListener(R.id.lightswitch)
    public void lightSwitch(View v) {
        // Reads the current parameters, changes only the flash mode and writes them back; "torch"
        // keeps the light on continuously and "off" switches it off.
        Camera camera = mZxingView.getCameraManager().getCamera();
        Camera.Parameters parameters =  camera.getParameters();
        if(isOpen) {
            parameters.setFlashMode("off");
            camera.setParameters(parameters);
        } else {
            parameters.setFlashMode("torch");
            camera.setParameters(parameters);
        }
        // Flipped after the parameters are applied, so the next tap does the opposite.
        isOpen = !isOpen;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mZxingView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mZxingView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The scanner is released before the base class tears the activity down.
        mZxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The left title button closes the scanner.
                finish();
                break;
            case R.id.title_right:
                // The right title button swaps the title bar for the edit bar; the cancel case in
                // handleClick swaps them back.
                mTitle.setVisibility(View.GONE);
                mEdit.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // A decoded result is only written to the log; it does not start any screen.
        Log.i("info","resultString=" + rawResult.getText());
    }
}
