/*
 * Turns the play base's abstract hooks into the names the live screens implement, each base hook
 * forwarding to one live hook. Some window callbacks first run the base version, which passes the
 * event to the cover presenter, then call a live hook only while events are enabled. The fields
 * videoView and playCommand are set during the base's onCreateView: createCoverPresenter sets
 * videoView before the adapter exists, and setupVideoView then copies the new presenter into
 * playCommand. releasePlayer resets every cell before the base stops and releases the windows.
 */
package com.mm.android.playmodule.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerEventAdapter;
import com.mm.android.playmodule.base.PlayBaseFragment;
import com.mm.android.playmodule.presenter.PlayPresenter;
import com.mm.common.title.CommonTitle;

/**
 * Base of the live play screens: the play base under the names the live screens use (content
 * view, common title, video view and play command), with the window events turned into the live
 * screens' hooks: loading, playing, state changes, the cover button, window taps, page slides
 * and snapshots.
 */
public abstract class BaseMediaPlayFragment extends PlayBaseFragment {
    /** The video view (the same as player). */
    protected LCVideoView videoView;
    /** The adapter of the video view's events and covers (the same as presenter). */
    protected PlayerEventAdapter playCommand;

    // ---- what each live screen provides ----

    protected abstract void initData();

    protected abstract void initView(View parentView);

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract CommonTitle findCommonTitle(View baseView);

    protected abstract void initVideoView(LCVideoView videoView);

    protected abstract PlayerEventAdapter createPlayCommand(LCVideoView videoView);

    /**
     * Narrowed to PlayPresenter; the base keeps the result as its business presenter and releases
     * it in onDestroy.
     */
    @Override
    protected abstract PlayPresenter createPresenter();

    public abstract void onCommonTitleClick(int leftOrRightIconType);

    /**
     * Declared abstract again, so the base's forwarding to onButtonTag is dropped; cover clicks
     * reach the live screen here, and onButtonTag below forwards here as well.
     */
    public abstract void onCoverButtonClick(int winId, String btnTag);

    public abstract void onWindowClick(int winId, float x, float y);

    public abstract void onWindowSourceSet(int winId);

    public abstract void onPlayLoading(int winId);

    public abstract void onPlaySuccess(int winId);

    public abstract void onPlayerMessage(int winId, String url, int itemNumber);

    public abstract void onCaptureSuccess(int winId);

    public abstract void onStreamEnd(int winId);

    public abstract void onPageChange(int winId, int currentPage, int totalPage, PageChange pageChange);

    protected abstract void onTitleChanged(String title);

    protected abstract void onParamsChanged(String name, String value);

    /**
     * Made public; the base's handler only passes messages on while the fragment is not destroyed.
     */
    public abstract void handleMessage(Message msg);

    // ---- the play base's hooks under the live names ----

    @Override
    protected void parseArguments() {
        initData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected CommonTitle findTitleView(View innerView) {
        return findCommonTitle(innerView);
    }

    @Override
    protected void setupTitle(CommonTitle titleView) {
        // Goes through initCommonTitle so a live screen can replace the title setup by overriding
        // that method alone.
        initCommonTitle(titleView);
    }

    /** The title's clicks go to onCommonTitleClick. */
    protected void initCommonTitle(CommonTitle title) {
        // Must call super.setupTitle: calling setupTitle would come back here through the override
        // above and never end.
        super.setupTitle(title);
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        // The base calls this after createCoverPresenter, so presenter already holds the new
        // adapter when it is copied.
        this.videoView = videoView;
        this.playCommand = presenter;
        initVideoView(videoView);
    }

    @Override
    protected PlayerEventAdapter createCoverPresenter(LCVideoView videoView) {
        // Set here too so createPlayCommand can already read the field.
        this.videoView = videoView;
        return createPlayCommand(videoView);
    }

    @Override
    protected void bindViews(View rootView) {
        initView(rootView);
    }

    @Override
    protected void onPlayStatusText(String text) {
        onTitleChanged(text);
    }

    @Override
    protected void onCustomEvent(String name, String value) {
        onParamsChanged(name, value);
    }

    @Override
    public void onBackKey(int position) {
        onCommonTitleClick(position);
    }

    @Override
    public void onButtonTag(int winId, String buttonTag) {
        onCoverButtonClick(winId, buttonTag);
    }

    @Override
    public void onPlayerTouched(int winId, float x, float y) {
        onWindowClick(winId, x, y);
    }

    @Override
    public void onPlayStart(int winId) {
        onWindowSourceSet(winId);
    }

    @Override
    public void onPlayStop(int winId) {
        // Finished, failed and stopped windows all end here, as status text.
        onPlayStateChanged(winId);
    }

    @Override
    public void onPlayStatusChanged(int winId) {
        onPlayStateChanged(winId);
    }

    @Override
    public void onPlayerInfo(int winId, String eventName, int value) {
        onPlayerMessage(winId, eventName, value);
    }

    @Override
    public void onStreamLoading(int id) {
        // The base returns without doing anything once events are disabled, so the same check
        // keeps onPlayLoading from running after the view is gone.
        super.onStreamLoading(id);
        if (!eventsDisabled) {
            onPlayLoading(id);
        }
    }

    @Override
    public void onPlayStarted(int id) {
        // The base only tells the presenter; the live screen also hears of success and gets the
        // new status text.
        super.onPlayStarted(id);
        if (!eventsDisabled) {
            onPlaySuccess(id);
            onPlayStateChanged(id);
        }
    }

    @Override
    public void onPlayFinished(int id) {
        // The base has already run onPlayStop, which refreshes the status text, before onStreamEnd
        // is called.
        super.onPlayFinished(id);
        if (!eventsDisabled) {
            onStreamEnd(id);
        }
    }

    @Override
    public void onSnapshotTaken(int id) {
        // The base's capture calls this directly when the snapshot returns 0, so onCaptureSuccess
        // also fires on that path.
        super.onSnapshotTaken(id);
        if (!eventsDisabled) {
            onCaptureSuccess(id);
        }
    }

    @Override
    protected void onPageSlide(int winId, PageChange pageChange) {
        // The page is passed one higher than getCurrentPage returns: 0 becomes page 1 of
        // getPageCount.
        onPageChange(winId, videoView.getCurrentPage() + 1, videoView.getPageCount(), pageChange);
    }

    /** The play state of a window changed: the selected window's state becomes the status text. */
    public void onPlayStateChanged(int winId) {
        // Only the selected window's state reaches the title; a null state gives empty text.
        if (winId == videoView.getSelectedWinID()) {
            PlayState state = videoView.getPlayState(winId);
            onTitleChanged(state == null ? "" : state.name());
        }
    }

    /** A window is back to the start: no PTZ panel, not recording. */
    protected void onWindowReset(int winId) {
        // A recording is stopped only if one is running.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        videoView.setIntProperty(winId, "MEDIA_CONTROLLER_STATE", 0);
        videoView.setBooleanProperty(winId, "PTZ_BTN_STATE", false);
    }

    @Override
    protected void releasePlayer() {
        if (videoView != null) {
            // Window ids are taken as cell indices, so 4 cells reset ids 0 to 3, all before super
            // stops and releases the windows.
            for (int i = 0; i < videoView.getCellCount(); i++) {
                onWindowReset(i);
            }
        }
        super.releasePlayer();
    }

    protected CoverViewAdapter getDefaultCoverAdapter() {
        // Returns the presenter only when it is also a CoverViewAdapter, otherwise null.
        return createCoverAdapter();
    }

    public View getContentView() {
        return getRootView();
    }
}
