/*
 * Fetches lottery codes through TokenBillManager and gives TokenBillView either the raw JSON or an
 * empty string, plus the error type on failure.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.LotteryDataEntry;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.managers.TokenBillManager;
import com.ds.daisi.mvp.views.TokenBillView;
import com.ds.daisi.net.volley.VolleyRequestQueue;
import com.google.gson.Gson;

public class TokenBillPresent implements BasePresenter {
    private TokenBillView tokenBillView;
    private TokenBillManager tokenBillManager;

    public TokenBillPresent(TokenBillView tokenBillView) {
        this.tokenBillView = tokenBillView;
        tokenBillManager=new TokenBillManager();
    }

    public void getCodes(Context context) {
        // Tagged with BlackListPresenter's canonical name, so cancelReq here and in
        // BlackListPresenter both cancel this request.
        tokenBillManager.getCodes(context, BlackListPresenter.class.getCanonicalName(), new Callback<String>() {
            @Override
            public void finish(String object) {
                //解析数据
                Gson gson=new Gson();
                LotteryDataEntry lotteryDataEntry=gson.fromJson(object,LotteryDataEntry.class);

                // The raw response is forwarded only when Msg equals the exact success text and
                // Code1 has at least one entry. Otherwise the view receives "", which it must
                // treat as no codes.
                if (lotteryDataEntry.Msg.equals("成功") && lotteryDataEntry.Codes.Code1.size() > 0) {
                    tokenBillView.getLotteryArray(object);
                } else {
                    tokenBillView.getLotteryArray("");
                }

            }

            @Override
            public void error(String type) {
                tokenBillView.getLotteryByFail(type);
            }
        });




    }

    /**
     * Cancels both name forms of BlackListPresenter.
     */
    public void cancelReq() {
        VolleyRequestQueue.getRequestQueue().cancelAll(BlackListPresenter.class.getSimpleName());
        VolleyRequestQueue.getRequestQueue().cancelAll(BlackListPresenter.class.getCanonicalName());
    }
}
