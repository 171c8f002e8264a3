/*
 * Handles the copy editor's title clicks and text changes for CopyEditorView: typing turns the
 * save button on or off, and the save click checks the trimmed text again, writes it and closes
 * the screen. The text is read from the view at click time; the presenter does not keep it.
 */
package com.mm.android.easy4ip.me.liveshareconfig.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.liveshareconfig.view.CopyEditorView;
import com.mm.common.title.TitleClickListener;

/**
 * Keeps the share copy typed in the editor in the app's preferences (PREFS, key KEY_COPY).
 * Save is enabled only while there is text; back closes without saving.
 */
public class CopyEditorPresenter implements TitleClickListener, TextWatcher {

    /**
     * The copy is stored in the private preferences file PREFS under KEY_COPY, and each save
     * replaces the earlier value.
     */
    public static final String PREFS = "live_share";
    public static final String KEY_COPY = "copy";

    private final Context context;
    private final CopyEditorView view;

    public CopyEditorPresenter(Context context, CopyEditorView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.close();
        } else if (id == R.id.title_right) {
            // The text is trimmed before both the check and the write, so text of only spaces
            // counts as empty and surrounding blanks are not stored, e.g. "  hi " is saved as
            // "hi".
            String content = view.getContent().trim();
            if (content.length() == 0) {
                view.showToast(context.getString(R.string.me_live_share_copy_empty));
                return;
            }
            view.showLoading();
            // apply() queues the disk write and returns at once, so the toast and close follow
            // without waiting for it.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_COPY, content).apply();
            view.showToast(context.getString(R.string.me_live_share_copy_saved));
            view.close();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is the same trimmed-length test as the save click, e.g. "   " disables save.
        view.setSaveEnabled(s.toString().trim().length() > 0);
    }
}
