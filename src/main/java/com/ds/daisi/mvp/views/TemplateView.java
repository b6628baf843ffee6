/*
 * Receives the template check status, or an error message string instead.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.TemplateStatus;

public interface TemplateView  extends com.ds.daisi.mvp.views.BaseView {
    void apkCheckedResult(TemplateStatus result);

    void errorMsg(String msg);
}
