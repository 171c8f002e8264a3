package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorreno.videoview.source.PlayerStateObserver;

/**
 * A cell of the video view grid: holds one player, is a node of the event tree between the video
 * view and its player, and turns touches into the cell gestures (through GestureHandler).
 */
public abstract class AbstractCellWindow extends FrameLayout implements PlaybackController, DispatcherListener,
        GestureHandler.GestureCallback {
    private CellPlayer player;
    private int winId;
    private int winPos;
    private DispatcherListener parentDispatcher;
    private final Rect windowRect = new Rect();
    private final GestureHandler gestureHandler;
    private final GestureDetector gestureDetector;
    private MotionEvent downEvent;

    public AbstractCellWindow(Context context) {
        super(context);
        gestureHandler = new GestureHandler(this, this);
        gestureDetector = new GestureDetector(context, gestureHandler);
        gestureDetector.setOnDoubleTapListener(gestureHandler);
        gestureDetector.setIsLongpressEnabled(false);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onCellLongClick();
                return true;
            }
        });
    }

    // ---- window and player ----

    public int getWinID() {
        return winId;
    }

    void setWinID(int winId) {
        this.winId = winId;
    }

    public int getWinPos() {
        return winPos;
    }

    public void setWinPos(int pos) {
        this.winPos = pos;
    }

    public Rect getWindowRect() {
        return windowRect;
    }

    public void setWindowRect(Rect rect) {
        windowRect.set(rect);
        requestLayout();
    }

    public CellPlayer getPlayer() {
        return player;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    /**
     * Puts the player in this cell: it becomes the cell's child in the event tree. null empties
     * the cell.
     */
    public void setPlayer(CellPlayer player) {
        bindPlayer(player);
    }

    /**
     * Links the player to this cell without anything else the cell shows for it.
     */
    public void bindPlayer(CellPlayer player) {
        if (this.player != null && this.player != player) {
            this.player.setParentDispatcher(null);
        }
        this.player = player;
        if (player != null) {
            player.setParentDispatcher(this);
        }
    }

    public VideoView getVideoView() {
        return getParent() instanceof VideoView ? (VideoView) getParent() : null;
    }

    /**
     * Starts the player's source on this cell: the player may play, is loading, and the source
     * picks the SDK call.
     */
    public void play() {
        if (player == null || !(player.getPlaySource() instanceof PlayerStateObserver)) {
            return;
        }
        player.setProperty("lc.player.property.CAN_PLAY", true);
        player.setProperty("lc.player.property.PLAY_STATE", PlayState.LOADING);
        ((PlayerStateObserver) player.getPlaySource()).play(this);
    }

    /**
     * The video view lets the cell go: its stream stops and the player leaves it.
     */
    public void onWindowReleased() {
        stopPlayback(false);
        uninitAndDetach();
    }

    @Override
    public boolean isTranslateMode() {
        return isPtzOpened();
    }

    // ---- event tree ----

    @Override
    public void setParentDispatcher(DispatcherListener parent) {
        this.parentDispatcher = parent;
    }

    @Override
    public DispatcherListener getParentDispatcher() {
        return parentDispatcher;
    }

    @Override
    public void addChild(DispatcherListener child) {
        if (child instanceof CellPlayer) {
            bindPlayer((CellPlayer) child);
        }
    }

    @Override
    public void removeChild(DispatcherListener child) {
        if (child == player) {
            bindPlayer(null);
        }
    }

    /**
     * The cell handles the event first (commands for its player); otherwise its player does.
     */
    @Override
    public boolean dispatchEvent(BaseEvent event) {
        if (handleEvent(event)) {
            return true;
        }
        return player != null && player.dispatchEvent(event);
    }

    /**
     * @return true when the cell handled the event itself.
     */
    public boolean handleEvent(BaseEvent event) {
        return false;
    }

    /**
     * Sends the event from the root of the tree (the video view); a cell outside a tree handles
     * it alone.
     */
    @Override
    public void sendEvent(BaseEvent event) {
        DispatcherListener root = this;
        while (root.getParentDispatcher() != null) {
            root = root.getParentDispatcher();
        }
        root.dispatchEvent(event);
    }

    protected void sendEvents(EventID[] eventIDs) {
        for (EventID id : eventIDs) {
            sendEvent(new CellEvent(id, getWinID()));
        }
    }

    // ---- gestures ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downEvent = MotionEvent.obtain(event);
        }
        gestureHandler.onPointerEvent(event);
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && downEvent != null) {
            gestureHandler.doEndTask(downEvent, event, event.getX() - downEvent.getX(), event.getY() - downEvent.getY());
            downEvent.recycle();
            downEvent = null;
        }
        super.onTouchEvent(event);
        return true;
    }

    /** A double tap maximizes the cell in its video view, or puts it back. */
    public boolean onCellDoubleClick() {
        VideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.toggleMaximize(getWinID());
        }
        return true;
    }

    public abstract void onCellClick(MotionEvent ev);

    public abstract boolean onCellTouch(MotionEvent ev);

    public abstract boolean onCellFling(MotionEvent e1, MotionEvent e2, float velocityx, float velocityy, Direction dir);

    public abstract boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityx, float velocityy,
                                           Direction dir, boolean moved);

    public abstract void onCellLongClick();

    public abstract boolean onFlingBegin(Direction dir);

    public abstract void onZoomBegin();

    public abstract void onZooming(float percent);

    public abstract void onZoomEnd(ZoomType zoomType);

    public abstract boolean onTranslateBegin();

    public abstract boolean onTranslating(float x, float y);

    public abstract boolean onTranslateEnd(Direction dir);

    // GestureHandler's callbacks, passed to the cell gestures above.

    @Override
    public boolean onFlingDirection(Direction direction) {
        return onFlingBegin(direction);
    }

    @Override
    public boolean canTranslate() {
        return onTranslateBegin();
    }

    @Override
    public boolean onTranslate(float rawX, float rawY) {
        return onTranslating(rawX, rawY);
    }

    @Override
    public boolean onDirection(Direction direction) {
        return onTranslateEnd(direction);
    }

    @Override
    public boolean onFlingAt(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY,
                             Direction direction, boolean end) {
        return onCellMoveEnd(downEvent, moveEvent, distanceX, distanceY, direction, end);
    }

    @Override
    public boolean onTranslateAt(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY,
                                 Direction direction) {
        return onCellFling(downEvent, moveEvent, distanceX, distanceY, direction);
    }

    @Override
    public void onZoomStart() {
        onZoomBegin();
    }

    @Override
    public void onZoomScale(float scale) {
        onZooming(scale);
    }

    @Override
    public void onZoomType(ZoomType type) {
        onZoomEnd(type);
    }

    @Override
    public boolean onDoubleTapped() {
        return onCellDoubleClick();
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return onCellTouch(event);
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        onCellClick(event);
    }
}
