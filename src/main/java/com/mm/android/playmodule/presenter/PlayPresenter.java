package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerEventAdapter;
import com.mm.android.playmodule.R;

import java.io.File;

/**
 * The covers laid over the windows of a video view: the window's picture (its last snapshot or a
 * default drawable), a loading circle, a play or replay button and a tip text, kept in step with
 * each window's play state. A tap on the button goes to the screen as the button's tag.
 */
public class PlayPresenter extends PlayerEventAdapter implements BasePresenter, CoverViewAdapter {
    /** Tag of the cover button of a window that can be played. */
    public static final String BTN_TAG_PLAY = "BTN_TAG_PLAY";
    /** Tag of the cover button of a window whose play failed. */
    public static final String BTN_TAG_REFRESH_PLAY = "BTN_TAG_REFRESH_PLAY";

    /** Told when the button of a window's cover is tapped. */
    public interface CoverView {
        void onCoverButtonClick(int winId, String btnTag);
    }

    /** What a window's cover shows, apart from the play state. */
    static final class CoverState {
        int defaultRes;
        String coverPath;
        boolean failed;
        boolean noRecord;
        boolean ready;
        String tip;
    }

    protected final LCVideoView videoView;
    protected final CoverView view;
    private final SparseArray<CoverState> states = new SparseArray<>();
    private final SparseArray<FrameLayout> covers = new SparseArray<>();

    public PlayPresenter(LCVideoView videoView, CoverView view) {
        this.videoView = videoView;
        this.view = view;
    }

    protected CoverState state(int winId) {
        CoverState state = states.get(winId);
        if (state == null) {
            state = new CoverState();
            states.put(winId, state);
        }
        return state;
    }

    // ---- what the screens set ----

    /** The drawable shown while the window has no picture of its own. */
    public void setDefaultCoverImage(int winId, int resId) {
        state(winId).defaultRes = resId;
        refreshCover(winId);
    }

    /** The window's own picture (a file); shown when it exists. */
    public void setCoverPath(int winId, String path) {
        state(winId).coverPath = path;
        refreshCover(winId);
    }

    /** The window has a source and may be played: its cover offers the play button. */
    public void showReady(int winId) {
        CoverState state = state(winId);
        state.ready = true;
        state.failed = false;
        refreshCover(winId);
    }

    public void setNoRecord(int winId, boolean noRecord) {
        state(winId).noRecord = noRecord;
        refreshCover(winId);
    }

    public void showTip(int winId, String tip) {
        state(winId).tip = tip;
        refreshCover(winId);
    }

    public void hideTip(int winId) {
        state(winId).tip = null;
        refreshCover(winId);
    }

    public boolean isFailed(int winId) {
        return state(winId).failed;
    }

    // ---- the cover views ----

    @Override
    public View getCoverView(int winId, View convertView, ViewGroup parent) {
        FrameLayout cover = covers.get(winId);
        if (cover == null) {
            cover = createCover(parent.getContext(), winId);
            covers.put(winId, cover);
        }
        refreshCover(winId);
        return cover;
    }

    private FrameLayout createCover(Context context, final int winId) {
        FrameLayout cover = new FrameLayout(context);
        ImageView picture = new ImageView(context);
        picture.setId(R.id.play_module_cover_image);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar loading = new ProgressBar(context);
        loading.setId(R.id.play_module_cover_loading);
        cover.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView button = new ImageView(context);
        button.setId(R.id.play_module_cover_button);
        button.setImageResource(R.drawable.play_module_cover_play);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null && v.getTag() != null) {
                    view.onCoverButtonClick(winId, (String) v.getTag());
                }
            }
        });
        cover.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView tip = new TextView(context);
        tip.setId(R.id.play_module_cover_tip);
        tip.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        cover.addView(tip, tipParams);
        return cover;
    }

    /**
     * Shows the cover for the window's play state: none while playing, the loading circle while
     * loading, the play button when stopped or paused, the replay button after a failure, and
     * the no-record tip when there is nothing to play.
     */
    public void refreshCover(int winId) {
        FrameLayout cover = covers.get(winId);
        if (cover == null) {
            return;
        }
        CoverState state = state(winId);
        PlayState playState = videoView.getPlayState(winId);
        ImageView picture = (ImageView) cover.findViewById(R.id.play_module_cover_image);
        View loading = cover.findViewById(R.id.play_module_cover_loading);
        ImageView button = (ImageView) cover.findViewById(R.id.play_module_cover_button);
        TextView tip = (TextView) cover.findViewById(R.id.play_module_cover_tip);

        boolean hasSource = videoView.hasSource(winId);
        boolean playing = playState == PlayState.PLAYING;
        boolean paused = playState == PlayState.PAUSE;
        cover.setVisibility(playing && !state.noRecord ? View.GONE : View.VISIBLE);
        // A paused window keeps its last frame under the button.
        picture.setVisibility(paused ? View.GONE : View.VISIBLE);
        Bitmap bitmap = state.coverPath != null && new File(state.coverPath).isFile() ? BitmapFactory.decodeFile(state.coverPath) : null;
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        } else if (state.defaultRes != 0) {
            picture.setImageResource(state.defaultRes);
        } else {
            picture.setImageDrawable(null);
        }
        loading.setVisibility(playState == PlayState.LOADING && !state.noRecord ? View.VISIBLE : View.GONE);

        String buttonTag = null;
        if (!state.noRecord && hasSource && playState != PlayState.LOADING && !playing) {
            buttonTag = state.failed ? BTN_TAG_REFRESH_PLAY : (state.ready || paused || playState != null ? BTN_TAG_PLAY : null);
        }
        button.setTag(buttonTag);
        button.setVisibility(buttonTag == null ? View.GONE : View.VISIBLE);
        button.setImageResource(BTN_TAG_REFRESH_PLAY.equals(buttonTag) ? R.drawable.play_module_cover_refresh : R.drawable.play_module_cover_play);

        String text = state.noRecord ? cover.getResources().getString(R.string.play_module_no_record)
                : state.failed ? cover.getResources().getString(R.string.play_module_play_failed) : state.tip;
        tip.setText(text);
        tip.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ---- the video view's events ----

    @Override
    public void onReady() {
        for (int i = 0; i < covers.size(); i++) {
            refreshCover(covers.keyAt(i));
        }
    }

    @Override
    public void onStreamLoading(int id) {
        state(id).failed = false;
        refreshCover(id);
    }

    @Override
    public void onPlayStarted(int id) {
        CoverState state = state(id);
        state.failed = false;
        state.tip = null;
        refreshCover(id);
    }

    @Override
    public void onPlayFailed(int id) {
        state(id).failed = true;
        refreshCover(id);
    }

    @Override
    public void onPlayStopped(int id) {
        refreshCover(id);
    }

    @Override
    public void onPlayFinished(int id) {
        refreshCover(id);
    }

    @Override
    public void onPlayPaused(int id) {
        refreshCover(id);
    }

    @Override
    public void onPlayResumed(int id) {
        refreshCover(id);
    }

    /** A failed play (whatever the screen does with onPlayFailed) turns the button into replay. */
    @Override
    public void onPlayerEvent(EventID eventId, int id, int status, Object extra) {
        switch (eventId) {
            case PLAYER_ERROR:
            case PLAYER_KEY_MISMATCH:
            case PLAYER_RTSP_AUTHORIZATION_FAIL:
            case PLAYER_BAD_FILE:
            case PLAYER_SEEK_FAILED:
                state(id).failed = true;
                refreshCover(id);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        states.clear();
        covers.clear();
    }
}
