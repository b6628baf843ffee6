/*
 * Rechecks a token about once a minute and uses MqRunner to pause, resume or stop a running script
 * based on the outcome. A 60 s RequestCountTimers countdown started in onStartCommand posts
 * CHECK_TOKEN_MESSAGE when it finishes. The handler then either restarts the countdown and asks
 * VerifyTokenPresenter to check the token, or, when offline, retries after a staged delay. The
 * presenter replies through checkToken or checkTokenFail, and onDestroy cancels the countdown, the
 * queued message and the request.
 */
package com.ds.daisi.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrezo.mobileanjian.ipc.MqRunner;
import com.ds.daisi.entity.TokenBean;
import com.ds.daisi.mvp.presenters.VerifyTokenPresenter;
import com.ds.daisi.mvp.views.CheckTokenView;
import com.ds.daisi.timer.CountTimer;
import com.ds.daisi.util.LogUtils;
import com.ds.daisi.util.NetworkUtils;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;

public class VerifyService extends BaseService implements CheckTokenView {

    private RequestCountTimers countTimers;

    /*校验token的message的what值*/
    public static final int CHECK_TOKEN_MESSAGE = 0x50;

    /**没网络时，延时一定时间再去校验token：第一次及第四次以后的间隔*/
    private static final int NO_NETWORK_TIME_ONE = 15000;

    /**第二次的间隔*/
    private static final int NO_NETWORK_TIME_TWO = 10000;

    /**第三次的间隔*/
    private static final int NO_NETWORK_TIME_THREE = 5000;
    /**
     * Counts consecutive checks that found no network; reset to 0 by the first check that finds
     * one.
     */
    private int checkNetworkCount = 0;
    /**
     * Counts consecutive failed token requests; any response delivered to checkToken resets it.
     */
    private int reqErrorCount = 0;

    private VerifyTokenPresenter verifyTokenPresenter;

    /**标识是否执行暂停操作，控制暂停的顺序***/
    private boolean isPause = false;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CHECK_TOKEN_MESSAGE:

                    // With the network available, this branch clears the offline count, resumes a
                    // script this service paused, and starts a token request.
                    if (NetworkUtils.isAvailable(VerifyService.this)) {//有网络

                        if (checkNetworkCount > 0) {
                            checkNetworkCount = 0;
                        }

                        if (isPause) {
                            // If the script is no longer started, isPause stays true and resume is
                            // tried again on a later check.
                            if (MqRunner.getInstance().isScriptStarted()) {
                                //网络恢复，继续执行已暂停的脚本
                                isPause = false;
                                MqRunner.getInstance().resume();
                                LogUtils.logError("isPause,恢复运行" + isPause);

                            }
                        }

                        Logger.e("VerifyService " + "token：" + ScriptVerifyUtils.acquireTokenKey());
                        // The countdown restarts before the request, so another check follows 60 s
                        // later whatever the request's outcome.
                        countTimers.start();
                        verifyTokenPresenter.checkToken(VerifyService.this, ScriptVerifyUtils.acquireTokenKey(),
                                ScriptVerifyUtils.acquireCodes());

                    } else {//无网络

                        checkNetworkCount++;
                        LogUtils.logError("checkNetWorkCount=" + checkNetworkCount);
                        // Trace while offline: checks 1, 2 and 3 retry after 15 s, 10 s and 5 s;
                        // check 4 pauses a started script and retries after 15 s; check 5 onward
                        // retries every 15 s without pausing again.
                        switch (checkNetworkCount) {
                            case 1:
                                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_ONE);
                                break;
                            case 2:
                                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_TWO);
                                break;
                            case 3:
                                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_THREE);
                                break;
                            case 4:
                                if (MqRunner.getInstance().isScriptStarted()) {
                                    MqRunner.getInstance().pause();
                                    isPause = true;
                                    LogUtils.logError("isPause,暂停运行" + isPause);
                                }
                                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_ONE);
                                break;
                            default:
                                LogUtils.logError("default " + "checkNetworkCount++" + checkNetworkCount);
                                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_ONE);
                                break;
                        }

                    }
                    break;
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        verifyTokenPresenter = new VerifyTokenPresenter(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (countTimers == null) {
            // 60000 ms total with 1000 ms ticks; onTick is empty, so only onFinish has any effect.
            countTimers = new RequestCountTimers(60000, 1000);
        }
        countTimers.start();

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void generatorToken(TokenBean tokenBean) {

    }


    @Override
    public void checkToken(TokenBean tokenBean) {

        if (reqErrorCount > 0) {
            reqErrorCount = 0;
        }

        // The script stops when appContext rejects the token or the sign check fails. Nothing is
        // scheduled here, because the next check comes from the countdown restarted in the
        // handler.
        if (appContext.checkTokenFail(tokenBean) || !tokenBean.getCheckSign()) {
            //停止本地脚本执行
            if (MqRunner.getInstance().isScriptStarted()) {
                LogUtils.logError("appContext.checkTokenFail(tokenBean) || !tokenBean.getCheckSign()");
                MqRunner.getInstance().stop();
            }
        }

    }

    @Override
    public void checkTokenFail(String tips) {

        reqErrorCount++;
        LogUtils.logError("reqErrorCount=" + reqErrorCount);

        // Trace: failure 1 retries after 30 s, failure 2 after 20 s, failure 3 after 10 s. Failure
        // 4 shows the tips and stops a started script, and later failures schedule nothing here.
        // These retries come on top of the countdown already restarted in the handler.
        switch (reqErrorCount) {
            case 1:
                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_ONE * 2);
                break;
            case 2:
                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_TWO * 2);
                break;
            case 3:
                mHandler.sendEmptyMessageDelayed(CHECK_TOKEN_MESSAGE, NO_NETWORK_TIME_THREE * 2);
                break;
            case 4:
                //已经加载的工作资料停止执行
                ToastUtils.showToastLong(this, tips);
                if (MqRunner.getInstance().isScriptStarted()) {
                    MqRunner.getInstance().stop();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        countTimers.cancel();
        // Clears a queued check so the handler does not run one after the service is gone.
        mHandler.removeMessages(CHECK_TOKEN_MESSAGE);
        // Asks the presenter to cancel its token request so no result is handled after
        // destruction.
        verifyTokenPresenter.cancelReqAboutToken();

        LogUtils.logError("stop VerifyService");
    }


    class RequestCountTimers extends CountTimer {

        public RequestCountTimers(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtils.logError("timer: onFinish()");
            // Posts the check at once; it then runs on the main thread through mHandler.
            mHandler.sendEmptyMessage(CHECK_TOKEN_MESSAGE);
        }
    }

}
