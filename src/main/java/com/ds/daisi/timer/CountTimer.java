/*
 * Runs a countdown on the main looper by posting one message per interval, each tagged with the
 * generation current when it was posted. start and cancel both bump the generation and clear
 * queued messages, and handleMessage drops any message whose tag no longer matches. This means a
 * stale message from an earlier run can never tick or finish a newer one. onTick and onFinish run
 * on the main thread.
 */
package com.ds.daisi.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时：每隔 countDownInterval 回调 onTick，到时回调 onFinish。
 * 与 android.os.CountDownTimer 不同，运行中再次 start() 会先清掉未到的回调，从头重新计时，不会叠加。
 */
public abstract class CountTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    /** 每次 start/cancel 加一，回调中途被重启/取消时不再续发 */
    private int mGeneration;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != mGeneration) {
                return;
            }
            // The time left is recomputed from elapsedRealtime on each message, so a late delivery
            // shortens the next wait instead of adding drift. For example, a 3000 ms run with a
            // 1000 ms interval first sees 3000 left, ticks, and waits 1000.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                // The generation is bumped before onFinish, which closes this run even if onFinish
                // calls start again.
                mGeneration++;
                onFinish();
                return;
            }
            int generation = mGeneration;
            // No tick is sent when less than one interval remains. For example, with 300 ms left
            // and a 1000 ms interval, the timer waits 300 ms and then finishes without ticking.
            if (millisLeft >= mCountdownInterval) {
                onTick(millisLeft);
            }
            //onTick 中被重启或取消时不再续发
            if (generation == mGeneration) {
                // The delay is capped at millisLeft so the last message arrives at the stop time
                // and not after it.
                sendMessageDelayed(obtainMessage(MSG, generation, 0), Math.min(mCountdownInterval, millisLeft));
            }
        }
    };

    public CountTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountTimer start() {
        mGeneration++;
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish right away inside start, and no message is
        // posted.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG, mGeneration, 0));
        return this;
    }

    public final void cancel() {
        mGeneration++;
        mHandler.removeMessages(MSG);
    }
}
