package com.mm.android.mobilecommon.jjevent;

/**
 * Unchecked failure of an event report request, carrying the transport error.
 */
public class EventException extends RuntimeException {
    public EventException(Throwable cause) {
        super(cause);
    }
}
