package com.mm.android.mobilecommon.task;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs one owner's tasks one after another on a background thread, in the order given.
 * runPendingTasks runs the tasks still waiting at once on the calling thread.
 */
public class TaskExecutor {
    private final Deque<Runnable> pending = new ArrayDeque<>();
    private Thread worker;

    public synchronized void execute(Runnable task) {
        if (task == null) {
            return;
        }
        pending.add(task);
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    Runnable next;
                    while ((next = poll()) != null) {
                        next.run();
                    }
                }
            }, "TaskExecutor");
            worker.start();
        }
    }

    public void runPendingTasks() {
        Runnable next;
        while ((next = poll()) != null) {
            next.run();
        }
    }

    private synchronized Runnable poll() {
        Runnable next = pending.poll();
        if (next == null && Thread.currentThread() == worker) {
            worker = null;
        }
        return next;
    }
}
