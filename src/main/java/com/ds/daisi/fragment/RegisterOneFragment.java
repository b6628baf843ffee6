/*
 * First registration step: collects an account name and password and validates both locally. It
 * then asks the account presenter whether the account already exists, and on a non-duplicate
 * answer moves to the second step carrying the filled AccountUser. The presenter answers through
 * checkedAccountDuplicatedResult, which this class overrides from AccountViewImpl, so control
 * runs: click, validation, presenter request, callback, fragment replace. The password is hashed
 * with MD5Util when the button is pressed, but it is copied onto the user object only after the
 * duplicate check. Tapping the license text opens the terms of service screen.
 */
package com.ds.daisi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.activity.TermsOfServiceActivity;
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
 * ---------------Function Description-----------------------------
 * *<p>
 * *完成注册的第一步
 */

public class RegisterOneFragment extends AccountViewImpl implements View.OnClickListener {

    private EditText mEdUserAccount;
    private EditText mEdUserPassword;
    private Button mBtnNextStep;
    private AccountUser accountUser;
    /**
     * The result code the duplicate check returns when the account is already taken; any other
     * non-empty code lets registration continue.
     */
    private static final String DUPLICATED_ACCOUNT = "1";
    private TextView mTvLicense;
    private AccountPresenter accountPresenter;
    private String md5AfterPassword;
    /**
     * Rendered through Html.fromHtml so that the agreement title appears bold and coloured inside
     * the sentence.
     */
    private static final String licenseText = "点击下一步，同时同意<font color= '#3E81C7'><b>《服务协议》</b></font>";

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_register_one;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        initEvent();
    }

    public static RegisterOneFragment newInstance() {
        return new RegisterOneFragment();
    }

    /**
     * 初始化界面信息
     *
     * @param view
     */
    private void initView(View view) {
        mEdUserAccount = (EditText) view.findViewById(R.id.id_user_account);
        mEdUserPassword = (EditText) view.findViewById(R.id.id_user_password);
        mBtnNextStep = (Button) view.findViewById(R.id.id_step_next);
        mTvLicense = (TextView) view.findViewById(R.id.id_tv_license);
        mTvLicense.setText(Html.fromHtml(licenseText));
    }

    /**
     * 数据层的初始化
     */
    private void initData() {
        accountUser = new AccountUser();
        // The presenter gets this fragment as its view, so its results come back through the
        // overridden callback methods.
        accountPresenter = new AccountPresenter(this);
    }

    private void initEvent() {
        mTvLicense.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        switch (btn_id) {
            case R.id.id_step_next:
                String account = mEdUserAccount.getText().toString();
                String password = mEdUserPassword.getText().toString();
                // Account rules: 6 to 18 characters inclusive, no space, and accepted by
                // isValidAccountOrPassword. For example, the 5-character "abc12" fails on length,
                // and so does any 19-character input. The account is checked first, so if both
                // fields are bad only the account message appears.
                if (TextUtils.isEmpty(account) || account.length() < 6 || account.length() > 18
                        || account.contains(" ") || !AppDeviceUtils.isValidAccountOrPassword(account)) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_account);
                } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 18
                        || password.contains(" ") || !AppDeviceUtils.isValidAccountOrPassword(password)) {
                    // The password is held to the same rules and is checked only after the account
                    // passes, so each tap shows at most one toast.
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_password);
                } else {
                    accountUser.phone = account;
                    // Step two overwrites type before it calls register.
                    accountUser.type = "7";
                    // The hash is kept in a field and applied to accountUser only in
                    // checkedAccountDuplicatedResult, after the check passes.
                    md5AfterPassword = MD5Util.MD5(password);
                    Logger.e("注册界面：" + accountUser.toString());
                    // The outcome comes back through checkedAccountDuplicatedResult below.
                    accountPresenter.checkedAccountDuplicated(accountUser, getActivity());
                }
                break;
            case R.id.id_tv_license:
                startActivity(new Intent(getActivity(), TermsOfServiceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void checkedAccountDuplicatedResult(AccountResult accountResult) {
        super.checkedAccountDuplicatedResult(accountResult);
        // An empty or null Code ends here with no message and no navigation.
        if (!TextUtils.isEmpty(accountResult.Code)) {
            // For example, Code "1" shows the server's Msg and stays on this step, while Code "0"
            // or any other non-empty value attaches the hashed password and moves on.
            if (accountResult.Code.equals(String.valueOf(DUPLICATED_ACCOUNT)))
                ToastUtils.showToastLong(getActivity(), accountResult.Msg);
            else {
                accountUser.password = md5AfterPassword;
                replaceFragment(accountUser);
            }
        }
    }

    /**
     * 进行跳转到下一步
     *
     * @param accountUser 第一步中用户输入的信息
     */
    private void replaceFragment(AccountUser accountUser) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Step two replaces this fragment inside id_fl_register; adding the transaction to the
        // back stack lets Back return to step one.
        transaction.replace(R.id.id_fl_register, RegisterTwoFragment.newInstance(accountUser));
        transaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(RegisterOneFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page key matches the onPageEnd call in onPause.
        MobclickAgent.onPageStart(RegisterOneFragment.class.getCanonicalName());
    }
}
