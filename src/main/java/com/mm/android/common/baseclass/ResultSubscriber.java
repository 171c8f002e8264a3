package com.mm.android.common.baseclass;

import rx.Subscriber;

/**
 * A subscriber that wants only the task's result: onResult gets what the task gave, or null when
 * the task failed.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    public abstract void onResult(T result);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onResult(null);
    }

    @Override
    public void onNext(T result) {
        onResult(result);
    }
}
