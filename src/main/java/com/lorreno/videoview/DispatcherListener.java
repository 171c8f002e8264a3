package com.lorreno.videoview;

/**
 * A node of the event tree: windows, players and registries pass events down to their children
 * and send new events from the root.
 */
public interface DispatcherListener {
    void setParentDispatcher(DispatcherListener parent);

    DispatcherListener getParentDispatcher();

    void addChild(DispatcherListener child);

    void removeChild(DispatcherListener child);

    /**
     * @return true when this node or one of its children handled the event.
     */
    boolean dispatchEvent(BaseEvent event);

    /**
     * Sends the event from the root of the tree this node belongs to.
     */
    void sendEvent(BaseEvent event);
}
