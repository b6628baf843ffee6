/*
 * Fetches the trial count through VerifyPermissionManager and passes the TryCountBean to
 * VerifyPermissionView.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.TryCountBean;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.managers.VerifyPermissionManager;
import com.ds.daisi.mvp.views.VerifyPermissionView;

public class VerifyPermissionPresenter {
    private VerifyPermissionManager mVerifyPermissionManager;
    private VerifyPermissionView mVerifyPermissionView;

    public VerifyPermissionPresenter(VerifyPermissionView verifyPermissionView) {
        mVerifyPermissionView = verifyPermissionView;
        // Each presenter gets a new manager, and nothing here cancels its requests.
        mVerifyPermissionManager=new VerifyPermissionManager();
    }

    /**
     * 获取试用次数
     * @param context
     */
    public void getTryCount(Context context){
        // Only success reaches the view. On error the type is dropped, so the view gets no call
        // and must not wait on one.
        mVerifyPermissionManager.getTryCount(context, new Callback<TryCountBean>() {
            @Override
            public void finish(TryCountBean object) {
                mVerifyPermissionView.getTryCountResult(object);

            }

            @Override
            public void error(String type) {

            }
        });

    }
}
