/*
 * Counts down a fixed duration and calls a listener once when it ends, ignoring every tick in
 * between.
 */
package com.mm.easy4ip.dhcommonlib.timer;

import android.os.CountDownTimer;

/**
 * @Class TimeoutCountDownTimer
 * @Description 超时定时器的基础实现类
 */

public class TimeoutCountDownTimer extends CountDownTimer {

    private OnCountdownFinishedListener listener;

    /**
     * @param millisInFuture    总时长
     * @param countDownInterval 通知间隔
     */
    public TimeoutCountDownTimer(long millisInFuture, long countDownInterval, OnCountdownFinishedListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A null listener makes the finish do nothing.
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }
}
