package com.mm.android.mobilecommon.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A business call to run on a TaskExecutor. A failure goes to the handler, if any, as message 2:
 * arg1 the error code, arg2 the expand code, obj the description when there is one; any other
 * exception as message 2 with arg1 and arg2 both 1.
 */
public abstract class BusinessTask implements Runnable {
    protected final Handler handler;

    public BusinessTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void doBusiness() throws BusinessException;
}
