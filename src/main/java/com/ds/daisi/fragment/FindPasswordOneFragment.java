/*
 * First step of password recovery: reads an account name, checks it, and asks the server for the
 * phone bound to it. The request goes through AccountPresenter with type "4". The answer comes
 * back in getBindPhoneResult. On Code "1", the reply's Msg is kept as the bound phone and the
 * container fl_find_password is replaced with FindPasswordTwoTaiFragment. That fragment gets both
 * the bound phone and the account.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordOneFragment extends AccountViewImpl implements View.OnClickListener {
    private EditText mEtUserAccount;
    private Button mBtnNextStep;
    private AccountPresenter accountPresenter;
    /**
     * Built once in initData and reused, so a second click overwrites phone and type on the same
     * object.
     */
    private AccountUser accountUser;

    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_one;
    }

    public static FindPasswordOneFragment newInstance() {
        return new FindPasswordOneFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        mEtUserAccount = (EditText) view.findViewById(R.id.et_user_account);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_step_one);
    }

    private void initData() {
        accountUser = new AccountUser();
        accountPresenter = new AccountPresenter(this);
    }

    private void initEvent() {
        mBtnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_step_one:
                //下一步
                String userAccount = mEtUserAccount.getText().toString().trim();
                // The same rules as passwords elsewhere: non-empty, valid per
                // isValidAccountOrPassword, no space, 6 to 18 characters.
                if (TextUtils.isEmpty(userAccount) || !AppDeviceUtils.isValidAccountOrPassword(userAccount) || userAccount.contains(" ")
                        || userAccount.length() < 6 || userAccount.length() > 18) {//账号错误的
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_account);
                } else {
                    accountUser.phone = userAccount;
                    accountUser.type = "4";//获取用户绑定手机
                    accountPresenter.getPhoneByAccount(accountUser, getActivity());
                }
                break;
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FindPasswordOneFragment.class.getCanonicalName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordOneFragment.class.getCanonicalName());
    }

    @Override
    public void getBindPhoneResult(AccountResult accountResult) {
        super.getBindPhoneResult(accountResult);
        if (accountResult.Code.equals(String.valueOf(1))) {
            // On success, Msg holds the bound phone number rather than a display text, and it is
            // passed to the next step.
            accountUser.bindphone = accountResult.Msg;
            replaceFragment(accountUser);
        } else {//账号错误
            ToastUtils.showToastLong(getActivity(), R.string.again_account_error);
        }
    }

    private void replaceFragment(AccountUser accountUser) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace() swaps out this step's view; because the transaction is put on the back stack,
        // pressing back returns here.
        fragmentTransaction.replace(R.id.fl_find_password, FindPasswordTwoTaiFragment.newInstance(accountUser.bindphone, accountUser.phone));
        // The back stack entry is named with RegisterOneFragment's canonical name, so popping by
        // name must use that string.
        fragmentTransaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        fragmentTransaction.commit();
    }
}
