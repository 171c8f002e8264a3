/*
 * Carries the event id that dispatchers compare; the id can be replaced after creation, and
 * toString prints the subclass name, a colon and the id.
 */
package com.lorreno.videoview;

/**
 * An event passed through the dispatcher tree.
 */
public class BaseEvent {
    private EventID eventId;

    public BaseEvent(EventID eventId) {
        this.eventId = eventId;
    }

    public EventID getEventId() {
        return eventId;
    }

    public void setEventID(EventID eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + eventId;
    }
}
