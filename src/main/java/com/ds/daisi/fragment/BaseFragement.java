/*
 * Base for the app's fragments: each subclass supplies a layout id that onCreateView inflates, and
 * onAttach fills the shared application object and a logger for subclasses to use. The BaseView
 * progress calls are served by one blocking ProgressDialog kept in a field, and showProgress and
 * hideProgress delegate to the dialog methods, so only one dialog is tracked at a time.
 */
package com.ds.daisi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.log.CommonLog;
import com.ds.daisi.mvp.views.BaseView;

/**
 * 各页面 Fragment 的基类：加载 getFragmentLayoutId() 的布局，提供 appContext、commonLog 和进度对话框
 */
public abstract class BaseFragement extends Fragment implements BaseView {

    protected AppContext appContext;
    protected CommonLog commonLog;
    private ProgressDialog mProgressDialog;

    public abstract int getFragmentLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the application class is AppContext; the field is set here so
        // subclasses can rely on it from onActivityCreated onward.
        appContext = (AppContext) activity.getApplicationContext();
        commonLog = new CommonLog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }

    @Override
    public void showProgressDialog(Context context, int progressMessageResId) {
        // Dismissing any earlier dialog first keeps repeated show calls from leaving an untracked
        // dialog on screen.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getString(progressMessageResId));
        // Not cancelable, so the user cannot back out of it; hideProgressDialog is the only way it
        // is removed here.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from a clean
        // field.
        mProgressDialog = null;
    }

    @Override
    public void showProgress() {
        // Uses the host activity as the dialog context and a fixed string resource as the message.
        showProgressDialog(getActivity(), R.string.null_hint_message);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }
}
