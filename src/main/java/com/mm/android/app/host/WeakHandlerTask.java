/*
 * Runs a subclass's doWork on TaskExecutor as soon as the object is constructed, so doWork may
 * start before the subclass constructor finishes. The handler is held only through a
 * WeakReference, so a queued or running task does not keep it reachable.
 */
package com.mm.android.app.host;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.HsLogger;

import java.lang.ref.WeakReference;

public abstract class WeakHandlerTask implements Runnable {
    private WeakReference<Handler> handlerRef;

    public WeakHandlerTask(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
        TaskExecutor.execute(this);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void run() {
        // When the handler has been collected nothing is sent. A BusinessException sends what 2
        // with errorCode and expandCode as arg1 and arg2, plus errorDescription as obj when it is
        // non-empty; any other exception sends what 2 with arg1 1 and arg2 1.
        try {
            doWork();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            HsLogger.debug("BusinessRunnable", "hander == null ? " + (handler == null));
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void doWork() throws BusinessException;
}
