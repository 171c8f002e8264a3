package com.mm.android.easy4ip.me.liveshareconfig.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.liveshareconfig.CopyEditorActivity;
import com.mm.android.easy4ip.me.liveshareconfig.view.LiveShareView;
import com.mm.common.title.TitleClickListener;

/**
 * The thumbnail and the picture row open the picture choice (camera or album); the copy row opens
 * the copy editor; the title's back closes.
 */
public class LiveSharePresenter implements TitleClickListener, View.OnClickListener {

    private final Context context;
    private final LiveShareView view;

    public LiveSharePresenter(Context context, LiveShareView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.close();
        } else if (id == R.id.live_share_thumbnail || id == R.id.live_share_image_config) {
            view.showPopWindow();
        } else if (id == R.id.live_share_copy_editor) {
            context.startActivity(new Intent(context, CopyEditorActivity.class));
        }
    }
}
