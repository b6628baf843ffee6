/*
 * Generates and checks command tokens through VerifyTokenManager and forwards each result to
 * CheckTokenView; cancelReqAboutToken lets the caller drop pending token requests.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.TokenBean;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.managers.VerifyTokenManager;
import com.ds.daisi.mvp.views.CheckTokenView;

public class VerifyTokenPresenter implements BasePresenter{
    private CheckTokenView checkTokenView;
    /**
     * Created once in the constructor and shared by all three methods.
     */
    private VerifyTokenManager verifyTokenManager;

    public VerifyTokenPresenter(CheckTokenView checkTokenView) {
        this.checkTokenView = checkTokenView;
        verifyTokenManager = new VerifyTokenManager();
    }

    /**
     * 随机获取口令Token
     * @param context 上下文
     * @param codes 口令码集合
     */
    public void generateToken(Context context, String codes) {
        // A failed generation is silently dropped; the view hears only about success.
        verifyTokenManager.generateToken(context, codes, new Callback<TokenBean>() {
            @Override
            public void finish(TokenBean object) {
                checkTokenView.generatorToken(object);
            }

            @Override
            public void error(String type) {

            }
        });
    }

    /**
     * 验证口令Token
     * @param context 上下文
     * @param token 口令
     * @param codes 口令码集合
     */
    public void checkToken(Context context, String token, String codes) {
        // Unlike generateToken, a failed check is forwarded with its error type through
        // checkTokenFail.
        verifyTokenManager.checkToken(context, token, codes, new Callback<TokenBean>() {
            @Override
            public void finish(TokenBean object) {
                checkTokenView.checkToken(object);
            }

            @Override
            public void error(String type) {
                checkTokenView.checkTokenFail(type);
            }
        });
    }

    /**
     * 口令请求TAG取消
     */
    public void cancelReqAboutToken() {
        // Delegates to the manager's cancelTag; this presenter holds no tag of its own.
        verifyTokenManager.cancelTag();
    }
}
