/*
 * Drives the account screens: each public method shows a progress dialog with its own string
 * resource while the Activity is still alive, hands the AccountUser to the matching AccountManager
 * call, and routes the asynchronous answer back to AccountView. On success the dialog is hidden
 * first, then the AccountResult goes to a view method specific to that request. On failure the
 * dialog is hidden and the error type is dropped, so the view gets no result call. The view and
 * the single manager built in the constructor are the only shared state.
 */
package com.ds.daisi.mvp.presenters;

import android.app.Activity;
import android.content.Context;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.managers.AccountManager;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.views.AccountView;

public class AccountPresenter implements BasePresenter {
    /**
     * Receives every dialog and result call; it is set once in the constructor and never replaced.
     */
    private AccountView accountView;
    /**
     * One manager instance serves all seven requests of this presenter.
     */
    private AccountManager accountManager;

    public AccountPresenter(AccountView accountView) {
        this.accountView = accountView;
        accountManager = new AccountManager();
    }

    /**
     * 验证码请求获取
     * @param context 上下文
     * @param accountUser 账号实体
     */
    public void phoneCodes(Context context, AccountUser accountUser){
        // The context must be an Activity, or this cast throws ClassCastException. The dialog is
        // skipped for a finishing Activity, yet the callbacks still call hideProgressDialog, so
        // the view's hide must tolerate a dialog that was never shown.
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.null_hint_message);
        }
        accountManager.phoneCodes(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                // Called after the dialog is hidden, so the view can open its own UI from the
                // result without the dialog on top.
                accountView.codesResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 注册请求
     * @param context 上下文
     * @param accountUser 账号实体
     */
    public void register(Context context, AccountUser accountUser){
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.register);
        }
        // Same shape as phoneCodes, with the register title and registerResult as the success
        // target.
        accountManager.register(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.registerResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 登录请求
     * @param context 上下文
     * @param accountUser 账号实体
     */
    public void login(Context context, AccountUser accountUser){
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.login_title);
        }
        accountManager.login(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.loginResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 更改密码请求
     * @param context 上下文
     * @param accountUser 账号实体
     */
    public void alterPassword(Context context, AccountUser accountUser){
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.change_password_title);
        }
        // Shares alterAndFindPasswordResult with findPassword, so that view method cannot tell
        // from the call alone which request answered.
        accountManager.alterPassword(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.alterAndFindPasswordResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 找回密码请求
     * @param context 上下文
     * @param accountUser 账号实体
     */
    public void findPassword(Context context, AccountUser accountUser){
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.find_password);
        }
        accountManager.findPassword(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.alterAndFindPasswordResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 根据账号获取账号绑定的手机号码
     * @param context
     * @param accountUser
     */
    public void getPhoneByAccount(AccountUser accountUser, Context context) {
        // Parameters come in the reverse order of the other methods here: AccountUser first, then
        // a context that must again be an Activity.
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.null_hint_message);
        }

        accountManager.getPhoneByAccount(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.getBindPhoneResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }

    /**
     * 检验账号重复
     * @param accountUser
     * @param context
     */
    public void checkedAccountDuplicated(AccountUser accountUser, Context context) {
        if (!((Activity) context).isFinishing()){
            accountView.showProgressDialog(context, R.string.account_verify);
        }
        // The manager decides what counts as a duplicate; this method only relays its
        // AccountResult.
        accountManager.checkedAccountDuplicated(accountUser, new Callback<AccountResult>() {
            @Override
            public void finish(AccountResult object) {
                accountView.hideProgressDialog();
                accountView.checkedAccountDuplicatedResult(object);
            }

            @Override
            public void error(String type) {
                accountView.hideProgressDialog();
            }
        });
    }
}
