/*
 * Sends every account operation through one private request: the AccountUser is flattened to a
 * string map with Gson, posted as form fields to ACCOUNT_URL, and the reply is parsed as
 * AccountResult. The public methods differ only in name, so which operation runs depends entirely
 * on the fields the caller sets on the AccountUser. Results reach the caller's Callback; network
 * failures, unparsable replies and replies without Code all go to error.
 */
package com.ds.daisi.mvp.managers;

import com.ds.daisi.AppContext;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 用户账号请求：登录、注册、修改/找回密码、验证码、绑定手机、账号查重，
 * 都以 AccountUser 的字段（type 区分操作）POST 到 User 接口
 */
public class AccountManager {

    private static final String TAG = AccountManager.class.getCanonicalName();

    /**
     * One Gson instance serves both serialising the request and parsing every reply.
     */
    private final Gson gson = new Gson();

    public void phoneCodes(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void register(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void login(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void alterPassword(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void findPassword(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void getPhoneByAccount(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    public void checkedAccountDuplicated(AccountUser accountUser, Callback<AccountResult> callback) {
        request(accountUser, callback);
    }

    private void request(AccountUser accountUser, final Callback<AccountResult> callback) {
        //Gson 不输出空字段，得到的就是要提交的表单参数
        Map<String, String> params = gson.fromJson(gson.toJson(accountUser),
                new TypeToken<Map<String, String>>() { }.getType());
        // TAG is this class name, so all account requests share one tag in the queue.
        VolleyManager.requestStringPost(URLConstant.ACCOUNT_URL, TAG, params,
                new VolleyStrRequestManager(AppContext.getInstance()) {
                    @Override
                    public void onRequestSuccessRes(String success) {
                        AccountResult accountResult;
                        try {
                            accountResult = gson.fromJson(success, AccountResult.class);
                        } catch (JsonParseException e) {
                            // A parse failure reports Gson's message rather than the raw body.
                            callback.error(e.getMessage());
                            return;
                        }
                        // A reply that parses but has no Code counts as a failure, and the raw
                        // body is passed to error.
                        if (accountResult == null || accountResult.Code == null) {
                            callback.error(success);
                        } else {
                            callback.finish(accountResult);
                        }
                    }

                    @Override
                    public void onRequestErrorRes(String msg) {
                        callback.error(msg);
                    }
                });
    }
}
