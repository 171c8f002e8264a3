/*
 * Builds a tree of event dispatchers in which each node owns one composite that keeps its child
 * list and its parent link. sendEvent climbs parent links from the owner to the root with
 * findRoot, then calls the root's dispatchEvent, which offers the event to each child in insertion
 * order until one returns true. Children get the owner as their parent, not the composite.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 组合事件分发器。
 */
public class CompositeDispatcher implements DispatcherListener {
    private final String tag = getClass().getSimpleName();
    private DispatcherListener owner;
    private List<DispatcherListener> mChildDispatchers;
    private DispatcherListener parentDispatcher;

    /**
     * 构造函数
     * @param owner 持有该分发器的节点
     */
    public CompositeDispatcher(DispatcherListener owner) {
        this.owner = owner;
        mChildDispatchers = new ArrayList<>();
    }

    @Override
    public void setParentDispatcher(DispatcherListener parentDispatcher) {
        this.parentDispatcher = parentDispatcher;
    }

    @Override
    public void addChild(DispatcherListener child) {
        if (!mChildDispatchers.contains(child)) {
            mChildDispatchers.add(child);
            // Linking to the owner means findRoot on the child goes on through the owner's
            // getParentDispatcher.
            child.setParentDispatcher(owner);
        }
    }

    @Override
    public void removeChild(DispatcherListener child) {
        // Only the list entry is dropped; the child keeps its parent link.
        mChildDispatchers.remove(child);
    }

    public List<DispatcherListener> getChildDispatchers() {
        return mChildDispatchers;
    }

    @Override
    public DispatcherListener getParentDispatcher() {
        return parentDispatcher;
    }

    /**
     * 所有子dispatcher中有一个dispatch成功则返回true，否则返回false。
     * @param event 事件
     */
    @Override
    public boolean dispatchEvent(BaseEvent event) {
        if (Utils.isNull(mChildDispatchers)) {
            Logger.error(tag, "dispatchEvent returned: mChildDispatchers == null");
            return false;
        }
        if (Utils.isNull(event)) {
            Logger.error(tag, "dispatchEvent returned: event == null");
            return false;
        }

        Iterator<DispatcherListener> iterator = mChildDispatchers.iterator();
        while (iterator.hasNext()) {
            // The first child that returns true ends the loop, so later children never see the
            // event; an empty list gives false.
            if (iterator.next().dispatchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendEvent(BaseEvent event) {
        DispatcherListener root = findRoot(owner);
        root.dispatchEvent(event);
    }

    /**
     * 查找树根。
     * @param dispatcherListener 树中任意节点。
     * @return 树的根节点dispatcher。
     */
    DispatcherListener findRoot(DispatcherListener dispatcherListener) {
        // Recurses until a node with no parent is reached; a node with no parent is its own root.
        if (dispatcherListener.getParentDispatcher() != null) {
            return findRoot(dispatcherListener.getParentDispatcher());
        }
        return dispatcherListener;
    }
}
