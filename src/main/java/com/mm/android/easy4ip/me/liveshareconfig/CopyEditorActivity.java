/*
 * Deprecated text editor screen with a save action in the title bar. A CopyEditorPresenter
 * receives the title's left and right taps and every text change, and drives the screen back
 * through CopyEditorView: toggling save, reading the text, showing a toast or progress, and
 * closing.
 */
package com.mm.android.easy4ip.me.liveshareconfig;

import android.os.Bundle;
import android.widget.EditText;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseViewInjectActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.liveshareconfig.presenter.CopyEditorPresenter;
import com.mm.android.easy4ip.me.liveshareconfig.view.CopyEditorView;

@Deprecated
public class CopyEditorActivity extends BaseViewInjectActivity implements CopyEditorView {

    private CopyEditorPresenter presenter;

    @ViewInject(id = R.id.me_copy_editor_title)
    private CommonTitle titleView;

    @ViewInject(id = R.id.me_copy_editor_content)
    private EditText contentEditText;

    private void initPresenter() {
        presenter = new CopyEditorPresenter(this, this);
        titleView.setLeftListener(presenter);
        titleView.setRightListener(presenter);
        titleView.setRightIconText(getResources().getString(R.string.common_save));
        // Save starts enabled; the presenter can turn it off through setSaveEnabled as the text
        // changes.
        titleView.setRightEnable(true);
        contentEditText.addTextChangedListener(presenter);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void setSaveEnabled(boolean isEnabled) {
        titleView.setRightEnable(isEnabled);
    }

    @Override
    public String getContent() {
        // Reads the live editable buffer, so the result reflects the current text, which may be
        // empty.
        return contentEditText.getEditableText().toString();
    }

    @Override
    public void showLoading() {
        showProgressDialog("", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are inflated before initPresenter, which attaches listeners to them.
        setContentView(R.layout.me_live_share_copyeditor);
        initPresenter();
    }
}
