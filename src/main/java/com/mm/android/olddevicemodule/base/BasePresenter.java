/*
 * Base presenter that acts as click listener and title-bar listener with empty handlers, and
 * collects RxJava subscriptions and wrapped Handlers so they can be released together. Both
 * holders are created lazily on first use. release() unsubscribes everything, then releases the
 * handler manager, and skips either holder that was never created.
 */
package com.mm.android.olddevicemodule.base;

import android.os.Handler;
import android.view.View;

import com.mm.android.mobilecommon.common.HandlerManager;
import com.mm.android.olddevicemodule.share.views.title.TitleBarListener;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter implements View.OnClickListener, TitleBarListener {
    private HandlerManager handlerHelper;
    private CompositeSubscription subscriptions;

    public BasePresenter() {
    }

    @Override
    public void onClick(View view) {
    }

    public void addSubscription(Subscription s) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }

        // In RxJava 1, a subscription added to a CompositeSubscription that is already
        // unsubscribed is unsubscribed at once, so calls made after release() take no effect.
        this.subscriptions.add(s);
    }

    public Handler wrapHandler(Handler handler) {
        if (this.handlerHelper == null) {
            this.handlerHelper = new HandlerManager();
        }

        return this.handlerHelper.register(handler);
    }

    private void unsubscribeAll() {
        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }

    }

    private void releaseHandler() {
        if (this.handlerHelper != null) {
            this.handlerHelper.release();
        }

    }

    public void release() {
        this.unsubscribeAll();
        this.releaseHandler();
    }
}
