/*
 * Settings screen with three tappable rows and a title whose back action, row clicks and activity
 * results are all handled by a ConfigPresenter; the activity only supplies the injected views and
 * close.
 */
package com.mm.android.easy4ip.me.config;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseViewInjectActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.config.presenter.ConfigPresenter;
import com.mm.android.easy4ip.me.config.view.ConfigView;

public class ConfigActivity extends BaseViewInjectActivity implements ConfigView {

    @ViewInject(id = R.id.capture_mode)
    private TextView captureModeView;

    @ViewInject(id = R.id.ptz_length)
    private TextView ptzLengthView;

    @ViewInject(id = R.id.push_length)
    private TextView pushLengthView;

    @Override
    public void close() {
        finish();
    }

    // presenter
    private ConfigPresenter presenter;

    @ViewInject(id = R.id.me_function_config_title)
    private CommonTitle titleView;

    /**
     * The presenter is created and initialised before it is attached as click listener to the
     * title and the three rows.
     */
    private void initPresenter() {
        presenter = new ConfigPresenter(this, this);
        presenter.init();
        titleView.setLeftListener(presenter);
        ptzLengthView.setOnClickListener(presenter);
        captureModeView.setOnClickListener(presenter);
        pushLengthView.setOnClickListener(presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, is passed to the presenter to handle.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initPresenter runs after it because it uses
        // the @ViewInject fields.
        setContentView(R.layout.me_function_config);
        super.onCreate(savedInstanceState);
        initPresenter();
    }
}
