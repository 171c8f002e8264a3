package com.mm.android.common.rx;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Runs a task off the main thread and hands its result, or its error, to the subscriber on the
 * main thread, where the screens update their views.
 */
public class RxTaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    public static <T> Subscription runObservable(Subscriber<T> subscriber, Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(subscriber);
    }

    public static <T> Subscription runOnSubscribe(Subscriber<T> subscriber, Observable.OnSubscribe<T> onSubscribe) {
        return runObservable(subscriber, Observable.create(onSubscribe));
    }
}
