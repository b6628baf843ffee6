/*
 * Runs the login screen: it checks the account and password, hashes the password and sends the
 * login through AccountPresenter, which answers in loginResult. The remembered account and the
 * studio checkbox live in the "user_message" shared preferences. They are read when the view is
 * set up and on each resume, and written on the login click and after success. The origin code
 * given to newInstance decides what a successful login does: close the activity, open the payment
 * screen, or start a payment flow whose result HandlePayResult reports.
 */
package com.ds.daisi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.alipay.IPayResult;
import com.zalrezo.pay.alipay.Result;
import com.zalrezo.pay.main.MainPay;
import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.FindPasswordActivity;
import com.ds.daisi.entity.AccountPhone;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.MD5Util;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录界面
 */
public class LoginFragment extends AccountViewImpl implements View.OnClickListener {

    private TextView mTvForgetPassword;
    private Button mBtnLogin;
    private EditText mEtUserAccount;
    private EditText mEtUserPassword;
    private ImageView mImgClearEdit;
    private CheckBox mCbStudio;

    /**
     * Last account read from preferences; refreshed in initData and onResume.
     */
    private String account;

    private AccountPresenter accountPresenter;
    private AccountUser accountUser;

    /**
     * Set in initData from onViewCreated; onResume reads it and relies on onViewCreated having run
     * first.
     */
    private SharedPreferences mSharePre;

    /**
     * Origin codes passed to newInstance; loginResult switches on them after a successful login.
     */
    public static final int LOGIN_BY_PAY = 1;
    public static final int LOGIN_BY_FLOAT = 2;
    public static final int LOGIN_BY_REGISTER = 3;
    public static final int LOGIN_BY_MAIN = 4;

    /**
     * Sent as usertype depending on the studio checkbox.
     */
    public static final String USER_NORMAL = "1";
    public static final String USER_STUDIO = "2";

    /**
     * -1 when the arguments lack the key and 0 when there are no arguments; neither matches a
     * case, so success then just shows the toast and saves the account.
     */
    private int typeLogin;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_login;
    }

    public static LoginFragment newInstance(int whereComeFromLogin) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LoginFragment.class.getCanonicalName(), whereComeFromLogin);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeLogin = getArguments().getInt(LoginFragment.class.getCanonicalName(), -1);
        }
        Logger.e("onCreate"+typeLogin);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginFragment.class.getCanonicalName());
        // Read again on each resume so the field shows the latest saved account.
        account = mSharePre.getString("account", "");
        if (mEtUserAccount!=null){
            mEtUserAccount.setText(account);
        }
        Logger.e("onResume"+mEtUserAccount);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginFragment.class.getCanonicalName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        mTvForgetPassword = (TextView) view.findViewById(R.id.id_forget_password);
        mBtnLogin = (Button) view.findViewById(R.id.id_login);
        mEtUserAccount = (EditText) view.findViewById(R.id.id_phone_number);
        mEtUserPassword = (EditText) view.findViewById(R.id.id_input_password);
        mImgClearEdit = (ImageView) view.findViewById(R.id.id_img_clear_edittext);
        mCbStudio = (CheckBox) view.findViewById(R.id.id_cb_studio);
    }

    private void initData() {
        accountPresenter = new AccountPresenter(this);
        accountUser = new AccountUser();
        mSharePre = getActivity().getSharedPreferences("user_message", Context.MODE_PRIVATE);
        account = mSharePre.getString("account", "");
        //studio
        boolean isStudio = mSharePre.getBoolean("is_studio", false);
        if (isStudio){
            mCbStudio.setChecked(true);
        }

        Logger.e("account："+account);
        mEtUserAccount.setText(account);

        // With a saved account the field is not focusable and reads as fixed until the user taps
        // it or the clear icon.
        if (!TextUtils.isEmpty(account)) {
            mEtUserAccount.setFocusable(false);
        }

    }

    private void initEvent() {
        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mEtUserAccount.setOnClickListener(this);
        mImgClearEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_phone_number:
                // The first tap makes the field editable and removes this listener, so later taps
                // edit normally.
                mEtUserAccount.setFocusable(true);
                mEtUserAccount.setFocusableInTouchMode(true);
                mEtUserAccount.setOnClickListener(null);
                mEtUserAccount.requestFocus();
                break;

            case R.id.id_img_clear_edittext:
                mEtUserAccount.setFocusable(true);
                mEtUserAccount.setFocusableInTouchMode(true);
                mEtUserAccount.setOnClickListener(null);
                mEtUserAccount.requestFocus();
                // Same unlocking as a tap, then also empties the field.
                mEtUserAccount.setText("");
                break;

            case R.id.id_login:
                String userAccount = mEtUserAccount.getText().toString();
                String userPassword = mEtUserPassword.getText().toString();

                // The account must be non-empty, pass isValidAccountOrPassword, contain no space
                // and be 6–18 characters long, e.g. "abc12" (5) is rejected; the password below
                // follows the same rules.
                if (TextUtils.isEmpty(userAccount) || !AppDeviceUtils.isValidAccountOrPassword(userAccount)
                        || userAccount.contains(" ") || userAccount.length() < 6 || userAccount.length() > 18) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_account);
                    return;
                }

                if (TextUtils.isEmpty(userPassword) || !AppDeviceUtils.isValidAccountOrPassword(userPassword)
                        || userPassword.contains(" ") || userPassword.length() < 6 || userPassword.length() > 18) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_password);
                    return;
                }

                accountUser.phone = userAccount;
                // Only the MD5Util hash of the password goes into the request.
                accountUser.password = MD5Util.MD5(userPassword);
                accountUser.packagename = getActivity().getPackageName();
                accountUser.type = "0";
                //studio
                mSharePre.edit().putBoolean("is_studio",mCbStudio.isChecked()).commit();
                if (mCbStudio.isChecked()){
                    accountUser.usertype =USER_STUDIO;
                }else {
                    accountUser.usertype =USER_NORMAL;
                }
                // The answer arrives later in loginResult.
                accountPresenter.login(getActivity(), accountUser);
                break;

            case R.id.id_forget_password:
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void loginResult(AccountResult accountResult) {
        super.loginResult(accountResult);
        Logger.e("accountResult==" + accountResult.toString());
        if (accountResult.Code.equals(String.valueOf(1))) {
            ToastUtils.showToastShort(getActivity(),getString(R.string.login_success_traditional));
            SharedPreferences.Editor editor = mSharePre.edit();
            // Saves the account that was submitted, and marks the user as logged in;
            // AccountPhone.phone keeps it in a static field for other code.
            editor.putString("account", accountUser.phone);
            editor.putBoolean("is_login", true);
            editor.apply();
            AccountPhone.phone = accountUser.phone;

            switch (typeLogin){
                case LOGIN_BY_FLOAT:
                    getActivity().finish();
                    break;
                case LOGIN_BY_REGISTER:
                    //注册页面登录 直接去支付
                    getActivity().startActivity(new Intent(getActivity(),ElfinPayActivity.class));
                    break;

                case LOGIN_BY_PAY:
                    //从支付页面到登录页面
                    MainPay mainPay = new MainPay(getActivity(), new HandlePayResult());
                    mainPay.startToPayActivity();
                    getActivity().finish();
                    break;
                case LOGIN_BY_MAIN:
                    getActivity().finish();
                    break;
                default:break;
            }

        } else if (accountResult.Code.equals(String.valueOf(-1))) {
            // Two known server messages, matched against the simplified-text strings, are replaced
            // by their traditional-text versions; any other message is shown unchanged.
            if (TextUtils.equals(getString(R.string.account_or_password_error_Simplified),accountResult.Msg)){
                ToastUtils.showToastShort(getActivity(),getString(R.string.account_or_password_error_traditional));
            }else if (TextUtils.equals(getString(R.string.login_fail_Simplified),accountResult.Msg)){
                ToastUtils.showToastShort(getActivity(),getString(R.string.login_fail_traditional));
            }else {
                ToastUtils.showToastShort(getActivity(),accountResult.Msg);
            }
        }
    }





    /**
     * Gets the result of the payment started for LOGIN_BY_PAY. It logs the memo and status, shows
     * the status as a toast and calls checkApp through the fragment's inherited fields.
     */
    private class HandlePayResult extends IPayResult {
        @Override
        public void onHandlePayResult(Result result) {
            LoginFragment.this.commonLog.e("Memo=" + result.getMemo());
            LoginFragment.this.commonLog.e("  ResultStatus=" + result.getResultStatus());
            LoginFragment.this.appContext.showToast(result.getResultStatus());
            LoginFragment.this.appContext.checkApp();

        }
    }

}
