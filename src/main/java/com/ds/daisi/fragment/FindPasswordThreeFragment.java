/*
 * Last step of password recovery: takes the AccountUser handed over in the arguments, reads a new
 * password, and sends a find-password request through AccountPresenter. Before sending, it sets
 * type and codetype to "2", clears bindphone and stores the MD5 hash of the password. When the
 * result has Code "1", the account is saved under "account" in "user_message" preferences and the
 * activity finishes; otherwise a failure toast is shown.
 */
package com.ds.daisi.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ds.daisi.util.MD5Util;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordThreeFragment extends AccountViewImpl implements View.OnClickListener {
    private Button mBtnComplete;
    private EditText mEditPassword;
    private AccountPresenter mAccountPresenter;
    private AccountUser mAccountUser;
    private SharedPreferences mSharePre;

    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_three;
    }

    public static FindPasswordThreeFragment newInstance(AccountUser accountUser) {
        FindPasswordThreeFragment fragmentPwdThree = new FindPasswordThreeFragment();
        Bundle bundle = new Bundle();
        // The key is this class's canonical name, and onCreate reads it back with the same key, so
        // the two must stay in step.
        bundle.putParcelable(FindPasswordThreeFragment.class.getCanonicalName(), accountUser);
        fragmentPwdThree.setArguments(bundle);
        return fragmentPwdThree;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mAccountUser stays null, and onClick writes to it, so this
            // fragment must be created through newInstance.
            mAccountUser = getArguments().getParcelable(FindPasswordThreeFragment.class.getCanonicalName());
            Logger.e("找回密码：" + mAccountUser.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The presenter and preferences are set up here, before the button gets its listener, so
        // both exist by the time a click or a result arrives.
        mAccountPresenter = new AccountPresenter(this);
        mSharePre = getActivity().getSharedPreferences("user_message", Activity.MODE_PRIVATE);
        mEditPassword = (EditText) view.findViewById(R.id.id_input_password);
        mBtnComplete = (Button) view.findViewById(R.id.id_step_complete);
        mBtnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_step_complete:
                String newPassword = mEditPassword.getText().toString();
                // Same limits as the other password fields: non-empty, passes
                // isValidAccountOrPassword, no space, length 6 to 18. The text is not trimmed.
                if (TextUtils.isEmpty(newPassword) || !AppDeviceUtils.isValidAccountOrPassword(newPassword) || newPassword.contains(" ")
                        || newPassword.length() < 6 || newPassword.length() > 18) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_password);
                } else {
                    mAccountUser.type = "2";
                    // The bound phone from the first step is cleared before the request, so only
                    // phone, the hashed password and the type fields carry over.
                    mAccountUser.bindphone = null;
                    String md5Password = MD5Util.MD5(newPassword);
                    mAccountUser.password = md5Password;
                    mAccountUser.codetype = "2";
                   Logger.e("找回密码:" +mAccountUser.phone);
                    mAccountPresenter.findPassword(getActivity(),mAccountUser);
                }
        }
    }

    @Override
    public void alterAndFindPasswordResult(AccountResult accountResult) {
        Logger.e("找回密码：" + accountResult.toString() + "   ===" + mAccountUser.phone);
        if (accountResult.Code.equals(String.valueOf(1))) {
            //找回密码成功后保存账号
            mSharePre.edit().putString("account", mAccountUser.phone).commit();
            ToastUtils.showToastShort(getActivity(), R.string.find_password_successful);
            getActivity().finish();
        } else {
            ToastUtils.showToastShort(getActivity(), R.string.find_password_fail);
        }
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FindPasswordThreeFragment.class.getCanonicalName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordThreeFragment.class.getCanonicalName());
    }
}
