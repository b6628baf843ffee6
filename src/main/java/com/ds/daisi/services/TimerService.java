/*
 * Waits for a network connection and then opens SplashActivity. onStartCommand schedules a
 * TimerRunnable on a main-looper Handler, and the runnable checks network availability every 50
 * ms. Once the network is available it sends message 0x110, and the handler starts the activity in
 * a new task with a true extra keyed by SplashActivity's canonical name. onDestroy removes any
 * pending runnable.
 */
package com.ds.daisi.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ds.daisi.activity.SplashActivity;
import com.ds.daisi.util.NetworkUtils;
import com.orhanobut.logger.Logger;

public class TimerService extends BaseService {

    private TimerRunnable mTimerRunnable;
    /**
     * Bound to the main looper, so both handleMessage and the runnable's run execute on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0x110:

                    Intent intentActivity = new Intent(TimerService.this, SplashActivity.class);
                    // A Service is not an Activity context, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentActivity.putExtra(SplashActivity.class.getCanonicalName(), true);
                    startActivity(intentActivity);

                    break;
            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One runnable is reused across repeated start commands so removeCallbacks can cancel its
        // earlier post; a new instance each time would leave the old one polling as well.
        if (mTimerRunnable == null) {
            mTimerRunnable = new TimerRunnable();
        }
        mTimerRunnable.onStart();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mTimerRunnable != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mTimerRunnable = null;
        }
    }

    class TimerRunnable implements Runnable {

        private void onStart() {
            // Removing before posting keeps a single polling chain even when onStart is called
            // while a post is pending.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 50);
        }

        @Override
        public void run() {
            Logger.e("run " + "TimerRunnable");
            if (NetworkUtils.isAvailable(TimerService.this)) {
                mHandler.removeCallbacks(this);
                mHandler.obtainMessage(0x110).sendToTarget();
            } else {
                Logger.e("mHandler.removeCallbacks(this);mHandler.postDelayed(this,50);");
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 50);
            }
        }

    }


}
