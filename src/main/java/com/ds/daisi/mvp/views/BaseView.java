/*
 * Progress callbacks that views share; the dialog form takes a context and a message resource id.
 */
package com.ds.daisi.mvp.views;

import android.content.Context;

public interface BaseView {

    void showProgress();
    void hideProgress();
    void hideProgressDialog();
    void showProgressDialog(Context context, int progressMessageResId);
}
