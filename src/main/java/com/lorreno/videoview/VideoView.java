/*
 * Lays out cell windows in pages of a square grid and is the root of their event tree. initWindows
 * builds the cells and resets paging, selection and maximize, so it comes before paging or layout
 * mean anything. split sets cells per page and columns() its side, and a maximized id overrides
 * the page. Every event reaches dispatchEvent, which first updates selection or page, then offers
 * the event to each cell until one handles it, then reports it to the listener by window id.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of cell windows and the root of their event tree. A page shows `split` windows (1, 4,
 * 9...) in a square grid; a maximized window fills the view. Every event a cell or player sends
 * comes here, goes down to the cells, and is then told to the listener.
 */
public abstract class VideoView extends ViewGroup implements DispatcherListener {
    /**
     * getCellWindow treats the list index as the window id, which initWindows keeps by giving cell
     * i the id i.
     */
    protected final List<AbstractCellWindow> cells = new ArrayList<>();
    private int split = 1;
    private int currentPage;
    private int selectedWinId;
    /**
     * -1 means no window is maximized; initWindows and a page change set it back to -1.
     */
    private int maximizedWinId = -1;
    private boolean interceptingTouch;
    private boolean freezeMode;
    private boolean pageSlideMode;
    private boolean supportDragging;
    private boolean selectPointEnabled;
    private PlayerCallback listener;
    private CoverViewAdapter coverViewAdapter;
    /**
     * Parallel to cells: slot i holds the cover last placed in cell i, or null.
     */
    private final List<View> covers = new ArrayList<>();

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract AbstractCellWindow createCellWindow(Context context);

    /**
     * Creates `count` windows, shown `split` to a page.
     */
    public void initWindows(int count, int split) {
        // Must run before cells.clear, since releaseWindows walks the current list; cleared first,
        // the old players would never be released.
        releaseWindows();
        removeAllViews();
        cells.clear();
        covers.clear();
        // A split below 1 becomes 1, keeping the divisions by split in getPageCount and onLayout
        // away from zero.
        this.split = Math.max(1, split);
        currentPage = 0;
        selectedWinId = 0;
        maximizedWinId = -1;
        for (int i = 0; i < count; i++) {
            AbstractCellWindow cell = createCellWindow(getContext());
            cell.setWinID(i);
            cell.setWinPos(i);
            cell.setParentDispatcher(this);
            cells.add(cell);
            addView(cell);
            // One null slot per cell, so updateCovers can index covers by cell position.
            covers.add(null);
        }
        updateCovers();
        requestLayout();
    }

    public AbstractCellWindow getCellWindow(int winId) {
        return winId >= 0 && winId < cells.size() ? cells.get(winId) : null;
    }

    public int getCellCount() {
        return cells.size();
    }

    /** Windows on one page. */
    public int getSplit() {
        return split;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        // Ceiling division: 10 cells at split 4 give (10 + 3) / 4 = 3 pages; with no cells it
        // still reports 1.
        return Math.max(1, (cells.size() + split - 1) / split);
    }

    public void setCurrentPage(int page) {
        // Clamps into 0..pageCount-1, so going past the last page stays on it; a real page change
        // also drops the maximized window.
        int target = Math.max(0, Math.min(page, getPageCount() - 1));
        if (target != currentPage) {
            currentPage = target;
            maximizedWinId = -1;
            requestLayout();
        }
    }

    public int getSelectedWinID() {
        return selectedWinId;
    }

    public void setSelectedWinID(int winId) {
        // An id with no cell is ignored and the old selection stays.
        if (getCellWindow(winId) != null) {
            selectedWinId = winId;
        }
    }

    public boolean isWindowMaximized() {
        // A one-window split counts as maximized even though maximizedWinId stays -1.
        return maximizedWinId >= 0 || split == 1;
    }

    /** Fills the view with the window, or puts the grid back when it already fills it. */
    public void toggleMaximize(int winId) {
        // At split 1 each window already fills the view, so there is nothing to toggle.
        if (split == 1) {
            return;
        }
        // Passing another window while one is maximized switches straight to it.
        maximizedWinId = maximizedWinId == winId ? -1 : winId;
        requestLayout();
    }

    public boolean isInterceptingTouch() {
        return interceptingTouch;
    }

    public void setInterceptingTouch(boolean intercepting) {
        interceptingTouch = intercepting;
    }

    public boolean isFreezeMode() {
        return freezeMode;
    }

    public void setFreezeMode(boolean freeze) {
        freezeMode = freeze;
    }

    public boolean isPageSlideMode() {
        return pageSlideMode;
    }

    public void setSupportSlide(boolean slide) {
        pageSlideMode = slide;
    }

    public boolean isSupportDragging() {
        return supportDragging;
    }

    public void setSupportDragging(boolean dragging) {
        supportDragging = dragging;
    }

    public boolean isSelectPointEnabled() {
        return selectPointEnabled;
    }

    public void setSelectPointEnabled(boolean enabled) {
        selectPointEnabled = enabled;
    }

    public void setPlayerListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public PlayerCallback getPlayerListener() {
        return listener;
    }

    public void setCoverViewAdapter(CoverViewAdapter adapter) {
        coverViewAdapter = adapter;
        updateCovers();
    }

    /** Asks the cover adapter again for the cover of each window. */
    protected void updateCovers() {
        while (covers.size() < cells.size()) {
            covers.add(null);
        }
        for (int i = 0; i < cells.size(); i++) {
            AbstractCellWindow cell = cells.get(i);
            View old = covers.get(i);
            // The adapter gets the old cover to reuse; with no adapter every cover becomes null
            // and the old ones are removed.
            View cover = coverViewAdapter == null ? null : coverViewAdapter.getCoverView(i, old, cell);
            // Only a replaced cover is removed; an adapter returning the same view keeps it
            // attached.
            if (old != null && old != cover) {
                cell.removeView(old);
            }
            // A cover that already has a parent is not added again, since addView throws for a
            // view that has one.
            if (cover != null && cover.getParent() == null) {
                cell.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            covers.set(i, cover);
        }
    }

    /** Stops every window and lets its player go. */
    public void releaseWindows() {
        for (AbstractCellWindow cell : cells) {
            // Only notifies the cells; they stay in the list and in the view until initWindows
            // removes them.
            cell.onWindowReleased();
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the mode, then measures every cell, hidden ones
        // included, at one grid slot, or at full size for the maximized one.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int columns = columns();
        for (int i = 0; i < cells.size(); i++) {
            AbstractCellWindow cell = cells.get(i);
            boolean full = maximizedWinId == i;
            // Example: 900x900 at split 9 gives 3 columns and 300x300 cells; split 5 also gives 3
            // columns, so its cells are 300x300 too.
            int w = full ? width : width / columns;
            int h = full ? height : height / columns;
            cell.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < cells.size(); i++) {
            AbstractCellWindow cell = cells.get(i);
            // Cell i belongs to page i / split: at split 4, cells 4 to 7 are page 1.
            boolean onPage = i / split == currentPage;
            // A maximized window hides every other cell, even those on its own page.
            boolean shown = maximizedWinId >= 0 ? maximizedWinId == i : onPage;
            cell.setVisibility(shown ? VISIBLE : INVISIBLE);
            if (!shown) {
                // Hidden cells still get a layout call, with a zero-size frame.
                cell.layout(0, 0, 0, 0);
            } else if (maximizedWinId == i) {
                cell.layout(0, 0, width, height);
            } else {
                int index = i % split;
                int w = width / columns;
                int h = height / columns;
                // Slots fill rows left to right: with 3 columns, index 4 sits at column 1, row 1;
                // pixels left over from the integer division stay empty at the right and bottom.
                int x = (index % columns) * w;
                int y = (index / columns) * h;
                cell.layout(x, y, x + w, y + h);
            }
        }
    }

    private int columns() {
        // Rows equal columns: ceil(sqrt(split)), so split 4 gives 2, split 9 gives 3, and split 6
        // gives 3 with the last row partly empty.
        return Math.max(1, (int) Math.ceil(Math.sqrt(split)));
    }

    // ---- event tree: this view is the root ----

    @Override
    public void setParentDispatcher(DispatcherListener parent) {
        // The root has no parent, so any attempt to give it one throws.
        throw new IllegalStateException("The video view is the root of its event tree");
    }

    @Override
    public DispatcherListener getParentDispatcher() {
        return null;
    }

    @Override
    public void addChild(DispatcherListener child) {
        // Duplicates and children that are not cell windows are ignored; an added cell takes this
        // view as its parent.
        if (child instanceof AbstractCellWindow && !cells.contains(child)) {
            cells.add((AbstractCellWindow) child);
            child.setParentDispatcher(this);
        }
    }

    @Override
    public void removeChild(DispatcherListener child) {
        cells.remove(child);
    }

    @Override
    public boolean dispatchEvent(BaseEvent event) {
        // The grid updates selection and page before the cells see the event, so cells that read
        // them get the new values.
        onTreeEvent(event);
        boolean handled = false;
        // Iterates a copy so a cell that adds or removes children during dispatch doesn't disturb
        // the loop; the first cell returning true ends it.
        for (AbstractCellWindow cell : new ArrayList<>(cells)) {
            if (cell.dispatchEvent(event)) {
                handled = true;
                break;
            }
        }
        // The listener hears every event, handled or not, after the cells.
        notifyListener(event);
        return handled;
    }

    @Override
    public void sendEvent(BaseEvent event) {
        // Events sent from any cell take the same root path as dispatched ones.
        dispatchEvent(event);
    }

    /** What the grid itself does with an event: selection and page slides. */
    private void onTreeEvent(BaseEvent event) {
        // Only cell events change selection or page.
        if (!(event instanceof CellEvent)) {
            return;
        }
        CellEvent cellEvent = (CellEvent) event;
        if (event.getEventId() == EventID.WINDOW_SELECTED) {
            setSelectedWinID(cellEvent.getWinId());
        } else if (event.getEventId() == EventID.SLIDE_LAST_PAGE && pageSlideMode) {
            setCurrentPage(currentPage - 1);
        } else if (event.getEventId() == EventID.SLIDE_NEXT_PAGE && pageSlideMode) {
            setCurrentPage(currentPage + 1);
        }
    }

    /** Tells the listener what happened, by window. */
    private void notifyListener(BaseEvent event) {
        if (listener == null) {
            return;
        }
        EventID id = event.getEventId();
        int winId;
        // The window id comes from the field of the event's own type; events of any other class
        // are not reported.
        if (event instanceof PlayerStateEvent) {
            winId = ((PlayerStateEvent) event).getWinId();
        } else if (event instanceof PlayerEvent) {
            winId = ((PlayerEvent) event).getWinID();
        } else if (event instanceof CellEvent) {
            winId = ((CellEvent) event).getWinId();
        } else {
            return;
        }
        // Null for an unknown id; the state-dependent branches then fall to resumed, sound closed
        // and record stopped.
        AbstractCellWindow cell = getCellWindow(winId);
        switch (id) {
            case WINDOW_SELECTED:
                listener.onWindowSelected(winId);
                break;
            case PLAYER_BEGIN:
                listener.onPlayStarted(winId);
                break;
            case PLAYER_STOPPED:
                listener.onPlayStopped(winId);
                break;
            case PLAYER_FINISHED:
                listener.onPlayFinished(winId);
                break;
            case PLAYER_ERROR:
            case PLAYER_KEY_MISMATCH:
            case PLAYER_RTSP_AUTHORIZATION_FAIL:
            case PLAYER_BAD_FILE:
            case PLAYER_SEEK_FAILED:
                listener.onPlayFailed(winId);
                break;
            case PLAYER_PAUSE_OR_RESUME:
                // The event only says the state toggled; the cell's state, read after the cells
                // handled the event, picks the callback.
                if (cell != null && cell.getPlayState() == PlayState.PAUSE) {
                    listener.onPlayPaused(winId);
                } else {
                    listener.onPlayResumed(winId);
                }
                break;
            case PLAYER_SOUND_CHANGED:
                if (cell != null && cell.isSoundOpened()) {
                    listener.onSoundOpened(winId);
                } else {
                    listener.onSoundClosed(winId);
                }
                break;
            case PLAYER_RECORD_STATE_CHANGED:
                if (cell != null && cell.isRecording()) {
                    listener.onRecordStarted(winId);
                } else {
                    listener.onRecordStopped(winId);
                }
                break;
            case PLAYER_TIME:
                listener.onPlayTimeUpdated(winId, ((PlayerEvent) event).getTime());
                break;
            default:
                break;
        }
        int status = 0;
        // A code of "12" becomes status 12; a null or non-numeric code gives 0.
        if (event instanceof PlayerStateEvent && ((PlayerStateEvent) event).getCode() != null) {
            try {
                status = Integer.parseInt(((PlayerStateEvent) event).getCode());
            } catch (NumberFormatException e) {
                status = 0;
            }
        }
        // Sent for every reported event, after any specific callback above.
        listener.onPlayerEvent(id, winId, status, event);
    }
}
