/*
 * Shows a vertical list of text buttons in a DialogFragment, with an optional header inflated
 * above them. The header and listener are set by method calls before showing, and the items are
 * read from the arguments when the view is built. A click first closes the menu and then tells the
 * listener which item it was. canceledOnTouchOutside is remembered so it can be applied once the
 * dialog exists.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * A menu of buttons shown as a fragment: the items come in the arguments ("BUTTON_KEY_LIST", a
 * list of CommonMenu4Lc), under an optional header layout whose text view shows a text. A click
 * on an item tells the menu listener which item it was and closes the menu.
 */
public class CommonMenuDialog extends DialogFragment {

    public interface MenuClickListener {
        void onMenuClick(CommonMenu4Lc item);
    }

    /**
     * A layout id; 0 means no header.
     */
    private int headerLayout;
    private String headerText;
    private MenuClickListener listener;
    private boolean canceledOnTouchOutside = true;

    public void setHeader(int layoutId, String text) {
        this.headerLayout = layoutId;
        this.headerText = text;
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Applied at once only if the dialog already exists; otherwise onActivityCreated applies the
     * stored value later.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        if (headerLayout != 0) {
            View header = inflater.inflate(headerLayout, menu, false);
            // The text is set only when the header layout's root is itself a TextView; with any
            // other root it shows as inflated.
            if (header instanceof TextView) {
                ((TextView) header).setText(headerText);
            }
            menu.addView(header);
        }
        // Missing arguments or a missing list leave only the header, or an empty menu when there
        // is none.
        ArrayList<CommonMenu4Lc> items = getArguments() == null ? null
                : getArguments().<CommonMenu4Lc>getParcelableArrayList("BUTTON_KEY_LIST");
        for (int i = 0; items != null && i < items.size(); i++) {
            final CommonMenu4Lc item = items.get(i);
            TextView button = new TextView(getActivity());
            button.setText(item.getStringId());
            // Appearance, background and colour are applied only when their id is not 0, so an
            // item can set just its text.
            if (item.getTextAppearance() != 0) {
                button.setTextAppearance(getActivity(), item.getTextAppearance());
            }
            if (item.getDrawId() != 0) {
                button.setBackgroundResource(item.getDrawId());
            }
            if (item.getColorId() != 0) {
                button.setTextColor(getResources().getColor(item.getColorId()));
            }
            // The 30 is in pixels, so the spacing changes with screen density.
            button.setPadding(0, 30, 0, 30);
            button.setGravity(android.view.Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the menu is closed even if the
                    // listener opens another screen.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuClick(item);
                    }
                }
            });
            menu.addView(button);
        }
        return menu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }
}
