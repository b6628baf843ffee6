/*
 * Adds a blacklist check on top of the token-bill presenter. The one view object is kept as
 * TokenBillView by the parent and cast to BlackListView here, so it must implement both interfaces
 * or the constructor throws ClassCastException.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.mvp.managers.BlackListManager;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.views.BlackListView;
import com.ds.daisi.mvp.views.TokenBillView;
import com.ds.daisi.net.volley.VolleyRequestQueue;

public class BlackListPresenter extends TokenBillPresent {
    private BlackListView blackListView;
    private BlackListManager blackListManager;

    public BlackListPresenter(TokenBillView tokenBillView) {
        super(tokenBillView);
        blackListView = (BlackListView) tokenBillView;
        blackListManager=new BlackListManager();

    }

    public void isSetBlackList(Context context) {
        // Tagged with the simple class name so cancelReq can cancel it; only a successful answer
        // reaches the view.
        blackListManager.isSetBlackList(context, BlackListPresenter.class.getSimpleName(), new Callback<String>() {
            @Override
            public void finish(String object) {
                blackListView.setBlackListResult(object);
            }

            @Override
            public void error(String type) {

            }
        });
    }


    @Override
    public void cancelReq() {
        // This also catches the parent's getCodes request, which uses the canonical name.
        VolleyRequestQueue.getRequestQueue().cancelAll(BlackListPresenter.class.getSimpleName());
        VolleyRequestQueue.getRequestQueue().cancelAll(BlackListPresenter.class.getCanonicalName());
    }
}
