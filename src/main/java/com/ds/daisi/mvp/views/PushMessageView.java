/*
 * Receives the list of notification messages once they are fetched.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.NotifyMsgBean;

import java.util.List;

public interface PushMessageView {
    void onSuccessfulAcquireNews(List<NotifyMsgBean> mNotifyMsgBeans);
}
