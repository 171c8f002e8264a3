/*
 * A centered, wrap-content loading dialog in the myDialog style, whose title and message are set
 * on demand and whose loading image runs a frame animation each time the dialog is shown. The
 * setters return the dialog for chaining and do nothing if the layout lacks the matching view.
 */
package com.mm.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.common.R;

/**
 * 对话框
 */
public class MyProgressDialog extends Dialog {
    private TextView mMassage; // 内容
    private ImageView mLoadingView;// 动画背景
    private TextView mTitle; // 标题

    public MyProgressDialog(Context context) {
        super(context, R.style.myDialog);
        init();
    }

    public MyProgressDialog(Context context, int theme) {
        this(context);
    }

    /**
     * 初始化布局
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.common_progress_dialog_layout, null);
        setContentView(view);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mMassage = (TextView) view.findViewById(R.id.dialog_massage);
        mLoadingView = (ImageView) view.findViewById(R.id.loading);

        Window window = getWindow();
        // 布局位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        // 布局大小
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public MyProgressDialog setMessage(String content) {
        if (mMassage != null) {
            mMassage.setVisibility(View.VISIBLE);
            mMassage.setText(content);
        }
        return this;
    }

    public MyProgressDialog setTitle(String content) {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(content);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (mLoadingView != null) {
            // The loading view's background must be an AnimationDrawable or this cast throws;
            // start does nothing while the animation is already running, so stopping first makes
            // every show restart it from its first frame.
            AnimationDrawable drawable = (AnimationDrawable) mLoadingView.getBackground();
            drawable.stop();
            drawable.start();
        }
    }
}
