/*
 * Weak-reference Handler base that turns paged-load messages into callbacks: code 1 carries a
 * result list in obj, code 2 signals failure, and subclasses supply the four callbacks.
 */
package com.mm.android.devicemodule.base.loader;

import android.os.Message;

import com.mm.android.mobilecommon.base.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class PagedListHandler<T> extends WeakHandler {
    public PagedListHandler(WeakReference reference) {
        super(reference);
    }

    public abstract void onDataLoaded(List<T> data);

    public abstract void onLoadFinished(boolean isError, Message msg);

    public abstract boolean hasMoreData(Message msg);

    public abstract void onLoadComplete();

    @Override
    public void onHandleMessage(Message msg) {
        // Messages after release are dropped. For code 1, onDataLoaded runs only on a non-empty
        // list; either way hasMoreData then picks onLoadComplete (true) or onLoadFinished(false,
        // msg). Code 2 calls onLoadFinished(true, msg); other codes are ignored.
        if (!this.isReleased()) {
            switch(msg.what) {
                case 1:
                    List<T> datas = (List)msg.obj;
                    if (datas != null && !datas.isEmpty()) {
                        this.onDataLoaded(datas);
                        if (this.hasMoreData(msg)) {
                            this.onLoadComplete();
                        } else {
                            this.onLoadFinished(false, msg);
                        }
                    } else {
                        if (this.hasMoreData(msg)) {
                            this.onLoadComplete();
                        } else {
                            this.onLoadFinished(false, msg);
                        }
                    }
                    break;
                case 2:
                    this.onLoadFinished(true, msg);
            }

        }
    }
}
