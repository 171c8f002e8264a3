/*
 * A bottom-anchored confirmation dialog with a message and up to two buttons, configured through
 * chainable setters that each return the same dialog. init inflates the layout in either
 * constructor and caches the message and button views, and every setter works on those cached
 * views. Each button setter stores the caller's listener and installs a click handler that first
 * reports to that listener, passing the dialog and the button's view id, and then dismisses the
 * dialog.
 */
package com.mm.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.common.R;

public class MyAlertDialog extends Dialog {
    private OnClickListener mNegativeClickListener;
    private TextView mMessageView;
    private OnClickListener mPositiveClickListener;

    private TextView mNegativeBtn, mPositiveBtn;

    public MyAlertDialog(Context context) {
        super(context);
        init();
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Both constructors run this before any setter can be called, which matters because every
     * setter dereferences the three views found here.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.common_alert_dialog_layout, null);
        mMessageView = (TextView) view.findViewById(R.id.dialog_msg);
        mPositiveBtn = (TextView) view.findViewById(R.id.confirm_btn);
        mNegativeBtn = (TextView) view.findViewById(R.id.cancel_btn);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.alertdialog_anim_style);

        setContentView(view);

    }

    public MyAlertDialog setAlertButtonBackground(int id) {
        mPositiveBtn.setBackgroundResource(id);
        return this;
    }

    /**
     * Dialog.setCancelable returns void, so this wrapper exists under a different name to let the
     * call sit inside a setter chain.
     */
    public MyAlertDialog setCancelableEx(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setMessage(int content) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(getContext().getString(content));
        return this;
    }

    public MyAlertDialog setMessage(CharSequence content) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(content);
        return this;
    }

    /**
     * Calling again replaces both the label and the listener; with a null listener the button
     * still gets a handler and simply dismisses the dialog.
     */
    public MyAlertDialog setNegativeButton(int content, OnClickListener l) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(getContext().getString(content));
        mNegativeClickListener = l;

        mNegativeBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(MyAlertDialog.this, mNegativeBtn.getId());
                }
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setPositiveButton(int content, OnClickListener l) {
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(getContext().getString(content));
        mPositiveClickListener = l;

        mPositiveBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(MyAlertDialog.this, mPositiveBtn.getId());
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * 对话框按钮点击事件接口对象
     */
    public interface OnClickListener {
        /**
         * which carries the view id of the clicked button, so one listener shared by both buttons
         * can tell them apart by comparing it with the layout ids.
         */
        void onClick(MyAlertDialog dialog, int which);
    }
}
