/*
 * Receives token results: a newly generated token, a checked token, or the token whose check
 * failed.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.TokenBean;

public interface CheckTokenView {
    void generatorToken(TokenBean tokenBean);

    void checkToken(TokenBean tokenBean);

    void checkTokenFail(String token);
}
