// Stand-in for the play-window SDK's CellWindow: one cell of a PlayWindow. It holds the video
// surface, a toolbar (title and icons), a record mark, a wait spinner and the open / refresh /
// replay buttons, whose clicks reach IWindowListener.onControlClick.
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CellWindow extends FrameLayout {
    /**
     * The render area is a plain black View rather than a video surface, so no picture is ever
     * drawn in this stub, and PlayWindow never raises onSurfaceCreated or onSurfaceChanged for it.
     */
    private final View render;
    private final LinearLayout toolbar;
    private final TextView title;
    private final List<ImageView> icons = new ArrayList<>();
    private final View recordMark;
    private final ProgressBar waitProgress;
    private final ImageView openBtn;
    private final ImageView refreshBtn;
    private final ImageView replayBtn;

    CellWindow(Context context, final int winIndex, final PlayWindow owner) {
        super(context);
        render = new View(context);
        render.setBackgroundColor(Color.BLACK);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        toolbar.addView(title);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        recordMark = new View(context);
        recordMark.setBackgroundColor(Color.RED);
        recordMark.setVisibility(GONE);
        addView(recordMark, new LayoutParams(16, 16, Gravity.BOTTOM | Gravity.END));

        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        openBtn = button(context, android.R.drawable.ic_menu_add, "open");
        refreshBtn = button(context, android.R.drawable.ic_popup_sync, "refresh");
        replayBtn = button(context, android.R.drawable.ic_media_play, "replay");
        openBtn.setOnClickListener(v -> owner.onControlClick(winIndex, IWindowListener.ControlType.Control_Open));
        refreshBtn.setOnClickListener(v -> owner.onControlClick(winIndex, IWindowListener.ControlType.Control_Reflash));
        replayBtn.setOnClickListener(v -> owner.onControlClick(winIndex, IWindowListener.ControlType.Control_Replay));
        refreshBtn.setVisibility(GONE);
        replayBtn.setVisibility(GONE);
    }

    private ImageView button(Context context, int icon, String description) {
        ImageView b = new ImageView(context);
        b.setImageResource(icon);
        b.setContentDescription(description);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return b;
    }

    public void showWaitProgress() {
        waitProgress.setVisibility(VISIBLE);
    }

    public void hideWaitProgress() {
        waitProgress.setVisibility(GONE);
    }

    public void showOpenBtn() {
        openBtn.setVisibility(VISIBLE);
    }

    public void hideOpenBtn() {
        openBtn.setVisibility(GONE);
    }

    public void showRefreshBtn() {
        refreshBtn.setVisibility(VISIBLE);
    }

    public void hideRefreshBtn() {
        refreshBtn.setVisibility(GONE);
    }

    public void showReplayBtn() {
        replayBtn.setVisibility(VISIBLE);
    }

    public void hideReplayBtn() {
        replayBtn.setVisibility(GONE);
    }

    void setRenderVisible(boolean visible) {
        render.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    void setTitle(String text) {
        title.setText(text);
    }

    void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    void setRecordMarkVisible(boolean visible) {
        recordMark.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The toolbar icon at index, created (hidden) on first use. */
    ImageView icon(int index) {
        while (icons.size() <= index) {
            ImageView v = new ImageView(getContext());
            v.setVisibility(GONE);
            icons.add(v);
            toolbar.addView(v);
        }
        return icons.get(index);
    }
}
