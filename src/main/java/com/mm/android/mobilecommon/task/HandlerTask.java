package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.TaskExecutor;

/**
 * A BusinessTask that starts itself on the shared pool as it is created; the subclass answers
 * the handler itself when doBusiness succeeds.
 */
public abstract class HandlerTask extends BusinessTask {

    public HandlerTask(Handler handler) {
        super(handler);
        TaskExecutor.execute(this);
    }
}
