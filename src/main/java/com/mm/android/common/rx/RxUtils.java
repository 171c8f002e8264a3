package com.mm.android.common.rx;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs work on RxJava's I/O threads.
 */
public class RxUtils {

    /**
     * Runs the work on an I/O thread; unsubscribing drops what it would still emit.
     */
    public static <T> Subscription runAsync(Observable.OnSubscribe<T> work) {
        return Observable.create(work).subscribeOn(Schedulers.io()).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
            }
        }, printError());
    }

    /**
     * Runs the observable on an I/O thread and hands each value it emits to the action there.
     */
    public static <T> Subscription subscribe(Action1<T> action, Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).subscribe(action, printError());
    }

    private static Action1<Throwable> printError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        };
    }
}
