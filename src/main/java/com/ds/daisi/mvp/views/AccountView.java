package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.AccountResult;

public interface AccountView extends com.ds.daisi.mvp.views.BaseView {
    /**
     * 登录结果
     *
     * @param accountResult 登录返回的结果
     */
    void loginResult(AccountResult accountResult);

    /**
     * 注册结果
     *
     * @param accountResult 注册返回的结果
     */
    void registerResult(AccountResult accountResult);

    /**
     * 忘记密码，修改密码结果
     *
     * @param accountResult 修改密码返回的结果
     */
    void alterAndFindPasswordResult(AccountResult accountResult);

    /**
     * 获取验证码
     *
     * @param accountResult 验证码的返回结果
     */
    void codesResult(AccountResult accountResult);

    /**
     * 获取绑定手机的结果
     *
     * @param accountResult 是否获取绑定手机的
     */
    void getBindPhoneResult(AccountResult accountResult);

    /**
     * 检测账号是否存在的结果
     *
     * @param accountResult 该账号检测的结果
     */
    void checkedAccountDuplicatedResult(AccountResult accountResult);
}
