/*
 * Receives the result of the time lookup as a GetTimeResultBean.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.GetTimeResultBean;

public interface GetTimeView {
    void getTime(GetTimeResultBean getTimeResultBean);
}
