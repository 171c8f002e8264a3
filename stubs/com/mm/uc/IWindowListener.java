// Stand-in for the play-window SDK's IWindowListener: what the user does with the windows
// (select, double tap, page, zoom, control buttons) and how the layout changes.
package com.mm.uc;

public interface IWindowListener {
    enum ControlType {
        Control_Open, Control_Reflash, Control_Replay
    }

    enum Direction {
        Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down, Unkown_Value
    }

    /**
     * ZoomType has no constants in this stub, so only null can reach onPTZZoomEnd here.
     */
    enum ZoomType {
    }

    /**
     * EventType has no constants in this stub, so only null can reach onEvent here.
     */
    enum EventType {
    }

    void onControlClick(int winIndex, ControlType type);

    boolean onDirectionEvent(Direction direction);

    void onEZoomBegin(int winIndex);

    void onEZooming(int winIndex, float scale);

    void onEZoomEnd(int winIndex);

    void onMaximineWindowSize(int winIndex, int oldSplit, int newSplit);

    void onResumeWindowSize(int winIndex, int oldSplit, int newSplit);

    void onMoveWindowBegin(int winIndex);

    void onMovingWindow(int winIndex, float x, float y);

    boolean onMoveWindowEnd(int winIndex, float x, float y);

    void onNoMorePage(boolean isFirstPage);

    void onPageChange(int oldPage, int newPage, int pageCount);

    void onPTZZoomBegin(int winIndex);

    void onPTZZooming(int winIndex, float scale);

    void onPTZZoomEnd(int winIndex, ZoomType type);

    void onSelectWinIndexChange(int oldIndex, int newIndex);

    void onSlippingBegin(Direction direction);

    void onSlippingEnd(Direction direction);

    void onSplitNumber(int splitNumber, int page, int width, int height);

    void onSurfaceCreated(CellWindow cell, int winIndex);

    void onSurfaceChanged(CellWindow cell, int winIndex);

    void onSwapCell(int fromIndex, int toIndex);

    boolean onTranslateBegin(int winIndex);

    void onTranslate(int winIndex, float dx, float dy);

    boolean onTranslateEnd(int winIndex);

    boolean onWindowDBClick(int winIndex, int cellsOnPage);

    boolean onWindowLongPressed(int winIndex);

    boolean onWindowLongPressBegin(int winIndex, Direction direction);

    boolean onWindowLongPressing(int winIndex, Direction direction);

    boolean onWindowLongPressEnd(int winIndex, Direction direction);

    void onWindowSelected(int winIndex);

    void onWindowUnSelected(int winIndex);

    boolean onEvent(EventType eventType, String deviceSn, String message);
}
