/*
 * Adds the window id and one untyped value to an event; the two-argument constructor leaves the
 * value null, and the typed getters return it only when its class matches.
 */
package com.lorreno.videoview;

import android.os.Bundle;

/**
 * An event of a grid cell (selected, resized, swiped...), with an optional value: a Bundle, a
 * PageChange, a text or a number.
 */
public class CellEvent extends BaseEvent {
    private int winId;
    private Object value;
    private int intValue;
    private String stringValue;

    public CellEvent(EventID eventId, int winId) {
        super(eventId);
        this.winId = winId;
    }

    public CellEvent(EventID eventId, int winId, Object value) {
        this(eventId, winId);
        this.value = value;
        // An Integer or String value is also copied into intValue or stringValue, so other values
        // leave getIntValue at 0 and getStringValue null; value 3 gives getIntValue 3 and
        // getBundle null.
        if (value instanceof Integer) {
            intValue = (Integer) value;
        } else if (value instanceof String) {
            stringValue = (String) value;
        }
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

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
