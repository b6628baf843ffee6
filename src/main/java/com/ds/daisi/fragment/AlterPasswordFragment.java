/*
 * Changes the password of the account passed in as the "account" argument, then logs in again with
 * the new password. A click checks both fields, hashes them with MD5 and sends an alter request
 * through AccountPresenter. When the result comes back with Code "1", the same AccountUser object
 * is rewritten into a login request. A successful login then saves the account and a login flag in
 * "user_message" preferences and closes the activity.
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

public class AlterPasswordFragment extends AccountViewImpl implements View.OnClickListener {
    private Button mBtnComplete;
    private EditText mEtNewPassword, mEtOldPassword;
    private SharedPreferences mSharePre;
    /**
     * Shared across the whole flow: onClick fills it for the change request,
     * alterAndFindPasswordResult turns it into a login request, and loginResult saves its phone.
     */
    private AccountUser accountUser;
    private AccountPresenter accountPresenter;
    /**
     * Stays null if the fragment was built without arguments, so accountUser.phone would then be
     * sent as null.
     */
    private String userAccount;

    public int getFragmentLayoutId() {
        return R.layout.fragment_alter_password;
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AlterPasswordFragment.class.getCanonicalName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AlterPasswordFragment.class.getCanonicalName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userAccount = getArguments().getString("account");
        }
    }

    /**
     * Putting the account in the arguments Bundle, not in a field, lets onCreate read it back when
     * the system re-creates the fragment.
     */
    public static AlterPasswordFragment newInstance(String account) {
        AlterPasswordFragment alterPasswordFragment = new AlterPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account",account);
        alterPasswordFragment.setArguments(bundle);
        return alterPasswordFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which sets the listener on the button found there.
        // initData must run before any click, because onClick uses accountUser and
        // accountPresenter.
        initView(view);
        initData();
        initEvent();
    }

    private void initData() {
        // The same "user_message" file and "account" key are written in FindPasswordThreeFragment.
        mSharePre = getActivity().getSharedPreferences("user_message", Activity.MODE_PRIVATE);
        accountUser = new AccountUser();
        accountPresenter = new AccountPresenter(this);
    }

    private void initView(View view) {
        mBtnComplete = (Button) view.findViewById(R.id.btn_complete_operate);
        mEtNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        mEtOldPassword = (EditText) view.findViewById(R.id.et_old_password);
    }


    private void initEvent() {
        mBtnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete_operate:
                String oldPassword = mEtOldPassword.getText().toString();
                String newPassword = mEtNewPassword.getText().toString();
                // A password passes only if it is non-empty, passes isValidAccountOrPassword, has
                // no space and is 6 to 18 characters long. For example, "abc12" (5) fails and
                // "abc123" (6) passes the length test. Nothing is trimmed, so even a trailing
                // space fails. The old password is checked first, so only one toast shows.
                if (TextUtils.isEmpty(oldPassword) || !AppDeviceUtils.isValidAccountOrPassword(oldPassword) || oldPassword.contains(" ")
                        || oldPassword.length() < 6 || oldPassword.length() > 18) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_old_password);
                } else if (TextUtils.isEmpty(newPassword) || !AppDeviceUtils.isValidAccountOrPassword(newPassword) || newPassword.contains(" ")
                        || newPassword.length() < 6 || newPassword.length() > 18) {
                    ToastUtils.showToastLong(getActivity(), R.string.again_input_new_password);
                } else {
                    accountUser.phone = userAccount;
                    // Both passwords go into the request only as MD5 hashes.
                    accountUser.password = MD5Util.MD5(oldPassword);
                    accountUser.newpassword = MD5Util.MD5(newPassword);
                    // "5" is the type this fragment sends with alterPassword; the login below
                    // resends the object with type "0".
                    accountUser.type = "5";
                    Logger.e("修改密码：" + accountUser.phone);
                    accountPresenter.alterPassword(getActivity(), accountUser);
                }
                break;
        }
    }

    @Override
    public void alterAndFindPasswordResult(AccountResult accountResult) {
        super.alterAndFindPasswordResult(accountResult);
        Logger.e(accountResult.toString());
        // Code is compared as the string "1"; any other value counts as failure.
        if (accountResult.Code.equals(String.valueOf(1))) {
            //修改密碼成功
            if (TextUtils.equals(getString(R.string.alter_password_Simplified), accountResult.Msg)) {
                ToastUtils.showToastShort(getActivity(), getString(R.string.alter_password_traditional));
            } else {
                ToastUtils.showToastShort(getActivity(), accountResult.Msg);
            }
            //进行登陆处理
            accountUser.type = "0";
            accountUser.packagename = getActivity().getPackageName();
            accountUser.usertype = "1";
            // The login carries the new hash as its password. newpassword is nulled so the login
            // request holds only that one hash.
            accountUser.password = accountUser.newpassword;
            accountUser.newpassword = null;
            Logger.e("accountUser" + accountUser.phone);
            accountPresenter.login(getActivity(), accountUser);
        } else if (accountResult.Msg.equals(getString(R.string.verity_password_fail))) {//验证原密码失败
            ToastUtils.showToastShort(getActivity(), R.string.again_input_old_password);
        }
    }

    @Override
    public void loginResult(AccountResult accountResult) {
        super.loginResult(accountResult);
        // Only a successful login saves state; on failure the fragment stays open with no message.
        if (accountResult.Code.equals(String.valueOf(1))) {
            Logger.e("注册成功后的立即登录:" + accountResult.toString());
            //保存登陆信息
            SharedPreferences.Editor editor = mSharePre.edit();
            editor.putString("account", accountUser.phone);
            editor.putBoolean("is_login", true);
            // apply() writes asynchronously, so the values are in memory at once even though the
            // disk write may finish after the activity does.
            editor.apply();
            AccountPhone.phone = accountUser.phone;
            // Finishing the host activity ends the flow only after the account is saved and
            // AccountPhone.phone is set.
            getActivity().finish();
        }
    }

}
