package com.lorreno.videoview;

import android.os.Bundle;

/**
 * An event of a grid cell (selected, resized, swiped...), with an optional value.
 */
public class CellEvent extends BaseEvent {
    private int winId;
    private Object value;

    public CellEvent(EventID eventId, int winId) {
        super(eventId);
        this.winId = winId;
    }

    public CellEvent(EventID eventId, int winId, Object value) {
        this(eventId, winId);
        this.value = value;
    }

    public int getWinId() {
        return winId;
    }

    public Bundle getBundle() {
        return value instanceof Bundle ? (Bundle) value : null;
    }

    public PageChange getPageChange() {
        return value instanceof PageChange ? (PageChange) value : null;
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }
}
