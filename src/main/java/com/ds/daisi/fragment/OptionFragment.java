/*
 * Drives the main option screen: after the activity is created it binds four buttons and a
 * due-time label, registers a local broadcast receiver, then asks GetTimePresenter for the expiry
 * time and VerifyPermissionPresenter for the trial count. Results come back through the
 * GetTimeView and VerifyPermissionView callbacks: the expiry date goes into the label and the
 * trial count is saved to shared preferences. Buy and account clicks branch on the login flag
 * stored in preferences, going to payment or password change when logged in and to the login
 * screen otherwise. The receiver stays registered until onDestroy.
 */
package com.ds.daisi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.activity.AlterPasswordActivity;
import com.ds.daisi.activity.LoginActivity;
import com.ds.daisi.activity.MessageActivity;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.entity.GetTimeResultBean;
import com.ds.daisi.entity.TryCountBean;
import com.ds.daisi.mvp.presenters.GetTimePresenter;
import com.ds.daisi.mvp.presenters.VerifyPermissionPresenter;
import com.ds.daisi.mvp.views.GetTimeView;
import com.ds.daisi.mvp.views.VerifyPermissionView;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.umeng.analytics.MobclickAgent;
import com.zalrezo.pay.alipay.IPayResult;
import com.zalrezo.pay.alipay.Result;
import com.zalrezo.pay.main.MainPay;

/**
 * 主页面的选项：启动、购买、账号、消息，以及剩余时间
 */
public class OptionFragment extends BaseFragement implements View.OnClickListener, GetTimeView, VerifyPermissionView {

    /**
     * Local broadcast whose EXTRA_DUE_TIME extra carries a ready-made due time, shown without a
     * network call.
     */
    public static final String ACTION_DUE_TIME = "action_com.zalrezo.elfin.fragment.OptionFragment_duetime";
    public static final String EXTRA_DUE_TIME = "com.zalrezo.elfin.fragment.OptionFragment_duetime";
    /**
     * A broadcast with this action makes the fragment request the expiry time from the server
     * again.
     */
    public static final String ACTION_REFRESH_TIME = "refresh_time_stop_script";

    private TextView mTvDueTime;
    private GetTimePresenter getTimePresenter;

    /**
     * Only the two actions added to the filter in onActivityCreated reach this receiver, so
     * anything that is not ACTION_DUE_TIME is handled as the refresh action.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DUE_TIME.equals(intent.getAction())) {
                showDueTime(intent.getStringExtra(EXTRA_DUE_TIME));
            } else {
                // The token key is read again on every refresh rather than cached.
                getTimePresenter.getTime(getActivity(), ScriptVerifyUtils.acquireTokenKey());
            }
        }
    };

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_option;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated by BaseFragement.onCreateView, so the ids below
        // must exist in fragment_option.
        View view = getView();
        mTvDueTime = (TextView) view.findViewById(R.id.id_tv_due_time);
        view.findViewById(R.id.id_btn_start).setOnClickListener(this);
        view.findViewById(R.id.id_btn_buy).setOnClickListener(this);
        view.findViewById(R.id.id_btn_account).setOnClickListener(this);
        view.findViewById(R.id.id_btn_message).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(ACTION_DUE_TIME);
        filter.addAction(ACTION_REFRESH_TIME);
        // onDestroy unregisters through appContext; LocalBroadcastManager.getInstance resolves to
        // the application-wide instance, so both calls reach the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTimeReceiver, filter);

        // The time presenter is kept in a field because the receiver reuses it for refreshes; the
        // permission presenter is used once and not kept.
        getTimePresenter = new GetTimePresenter(this);
        getTimePresenter.getTime(getActivity(), ScriptVerifyUtils.acquireTokenKey());
        new VerifyPermissionPresenter(this).getTryCount(getActivity());
    }

    @Override
    public void onClick(View v) {
        // The login flag is read on each click, so a login completed elsewhere takes effect on the
        // next tap without rebuilding the fragment.
        boolean isLogin = appContext.mSharedUsed.getBoolean(Constant.IS_LOGIN, false);
        switch (v.getId()) {
            case R.id.id_btn_start:
                // The start button acts regardless of login state.
                appContext.showFloatView();
                break;
            case R.id.id_btn_buy:
                if (isLogin) {
                    // The payment outcome is delivered later to HandlePayResult.
                    new MainPay(getActivity(), new HandlePayResult()).startToPayActivity();
                } else {
                    // The extra tells LoginActivity which button sent the user there.
                    toLogin(LoginFragment.LOGIN_BY_PAY);
                }
                break;
            case R.id.id_btn_account:
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), AlterPasswordActivity.class);
                    // The extra key is the target activity's canonical class name; the stored
                    // account falls back to "" when none is saved.
                    intent.putExtra(AlterPasswordActivity.class.getCanonicalName(),
                            appContext.mSharedUsed.getString(Constant.ACCOUNT, ""));
                    startActivity(intent);
                } else {
                    toLogin(LoginFragment.LOGIN_BY_MAIN);
                }
                break;
            case R.id.id_btn_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            default:
                break;
        }
    }

    private void toLogin(int loginType) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Same keying convention as the account screen: the extra key is LoginActivity's canonical
        // class name.
        intent.putExtra(LoginActivity.class.getCanonicalName(), loginType);
        startActivity(intent);
    }

    private void showDueTime(String dueTime) {
        mTvDueTime.setText(getString(R.string.optionfragment_duetime, dueTime));
    }

    @Override
    public void getTime(GetTimeResultBean getTimeResultBean) {
        // String.valueOf lets the label show ExpireDate whatever its field type.
        showDueTime(String.valueOf(getTimeResultBean.ExpireDate));
    }

    // 服务器返回的试用次数，SaveUseCountAsyncTask按此计数
    @Override
    public void getTryCountResult(TryCountBean status) {
        // A null result leaves the previously stored count unchanged.
        if (status != null) {
            // commit() writes synchronously; RunCountListener later compares this value with the
            // used count stored under SCRIPT_TRY_COUNT_USE.
            appContext.mSharedUsed.edit().putInt(Constant.SCRIPT_TRY_COUNT, status.TryCount).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired by the same page name for analytics
        // tracking.
        MobclickAgent.onPageStart(OptionFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OptionFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so the receiver no longer calls into
        // this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(mTimeReceiver);
    }

    /**
     * Receives the payment result: logs and toasts its status, then asks appContext to check the
     * app again.
     */
    private class HandlePayResult extends IPayResult {
        @Override
        public void onHandlePayResult(Result result) {
            commonLog.e("ResultStatus=" + result.getResultStatus());
            appContext.showToast(result.getResultStatus());
            appContext.checkApp();
        }
    }
}
