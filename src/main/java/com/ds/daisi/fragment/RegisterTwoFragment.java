/*
 * Second registration step: takes the AccountUser that step one built from the arguments, collects
 * a phone number to bind, and drives a register-then-login sequence through the account presenter.
 * A valid phone triggers register. registerResult with code "1" rewrites the user fields and calls
 * login. loginResult with code "1" stores the account and a logged-in flag in the "user_message"
 * preferences, sets the shared AccountPhone.phone and finishes the host activity. The host must be
 * RegisterActivity, whose registerJumpType decides whether the pay screen opens first.
 */
package com.ds.daisi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.RegisterActivity;
import com.ds.daisi.entity.AccountPhone;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * ---------------Function Description-----------------------------
 * *<p>
 * *完成注册的第二步
 */

public class RegisterTwoFragment extends AccountViewImpl implements View.OnClickListener {

    private EditText mEtBindPhone;
    private Button mBtnComplete;
    private AccountPresenter accountPresenter;
    private SharedPreferences mSharePre;
    private AccountUser accountUser;
    public static final int PHONE_NUMBER_BITS = 10;//电话号码的长度

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_register_two;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is the class's canonical name, matching newInstance; step one passes the user
        // with the MD5 password already set.
        if (getArguments() != null)
            accountUser = getArguments().getParcelable(RegisterTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        mEtBindPhone = (EditText) view.findViewById(R.id.id_bind_phone_number);
        mBtnComplete = (Button) view.findViewById(R.id.id_btn_complete);
    }

    private void initData() {
        // Mode 0 is Context.MODE_PRIVATE; loginResult writes the login state to this preferences
        // file.
        mSharePre = getActivity().getSharedPreferences("user_message", 0);
        accountPresenter = new AccountPresenter(this);
    }

    private void initEvent() {
        mBtnComplete.setOnClickListener(this);
    }

    public static RegisterTwoFragment newInstance(AccountUser accountUser) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(RegisterTwoFragment.class.getCanonicalName(), accountUser);
        RegisterTwoFragment registerTwoFragment = new RegisterTwoFragment();
        registerTwoFragment.setArguments(bundle);
        return registerTwoFragment;
    }

    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        switch (btn_id) {
            case R.id.id_btn_complete:
                String phoneNumber = mEtBindPhone.getText().toString().trim();
                // The trimmed input must be exactly PHONE_NUMBER_BITS characters and must pass
                // isValidTaiMobile. For example, ten digits with spaces around them trim to 10
                // characters and go on to the helper, while a 9-digit entry fails on length.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != PHONE_NUMBER_BITS || !AppDeviceUtils.isValidTaiMobile(phoneNumber)) {
                    ToastUtils.showToastLong(getActivity(), R.string.phone_wrong_format);
                } else {
                    //调用网络请求去完成注册和登录的功能
                    accountUser.bindphone = phoneNumber;
                    // register is sent with type and codetype "1"; registerResult later changes
                    // type to "0" for the login call.
                    accountUser.type = "1";
                    accountUser.codetype = "1";
                    Logger.e("注册用户的信息：" + accountUser.toString());
                    accountPresenter.register(getActivity(), accountUser);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loginResult(AccountResult accountResult) {
        // Only code "1" is handled; any other login result leaves the user on this screen with
        // nothing shown.
        if (accountResult.Code.equals(String.valueOf(1))) {
            Logger.e("注册成功后的立即登录:" + accountResult.toString());

            SharedPreferences.Editor editor = mSharePre.edit();
            // The stored account is the name entered in step one (accountUser.phone), not the
            // bound phone number.
            editor.putString("account", accountUser.phone);
            editor.putBoolean("is_login", true);
            editor.apply();
            AccountPhone.phone = accountUser.phone;
            // The cast assumes the host activity is RegisterActivity. The value "login" means
            // registration was started from the login screen, so the pay activity is opened before
            // the host finishes.
            String classInfo = ((RegisterActivity) getActivity()).registerJumpType;
            //如果是从登陆界面进行的操作
            if (classInfo.equals("login")) {
                startActivity(new Intent(getActivity(), ElfinPayActivity.class));
            }
            // The host finishes in either case, which closes the registration flow.
            getActivity().finish();
        }
    }

    @Override
    public void registerResult(AccountResult accountResult) {
        // There are three outcomes. Code "1" shows the server message and logs in with the same
        // user object, code "-1" shows only the server's message, and any other code shows the
        // generic failure string.
        if (accountResult.Code.equals(String.valueOf(1))) {
            ToastUtils.showToastShort(getActivity(), accountResult.Msg);

            accountUser.type = "0";
            // Login adds the app's package name and usertype to the account and hashed password
            // already on accountUser.
            accountUser.packagename = getActivity().getPackageName();
            accountUser.usertype = "1";
            Logger.e("accountUser" + accountUser.toString());
            accountPresenter.login(getActivity(), accountUser);
        } else if (accountResult.Code.equals(String.valueOf(-1))) {
            ToastUtils.showToastShort(getActivity(), accountResult.Msg);

        } else {
            //注册不成功
            ToastUtils.showToastShort(getActivity(), R.string.fail_register);
        }
    }

    @Override
    public void alterAndFindPasswordResult(AccountResult accountResult) {
        super.alterAndFindPasswordResult(accountResult);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page key matches the onPageEnd call in onPause.
        MobclickAgent.onPageStart(RegisterTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(RegisterTwoFragment.class.getCanonicalName());

    }
}
