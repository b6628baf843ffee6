/*
 * Shows a description page. If the asset "script.rtd" can be opened, it is loaded into a WebView
 * with JavaScript on and the scroll view is hidden. Otherwise the scroll view holding
 * tv_description is shown. Page start and end are reported to analytics in onResume and onPause.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ds.daisi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class DescriptionFragment extends BaseFragement {
    private WebView webView;
    private ScrollView scrollView;
    private TextView tvDescription;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onActivityCreated runs after the fragment's view is
        // created.
        initView();

    }

    public int getFragmentLayoutId() {
        return R.layout.fragment_scriptdescription;
    }

    private void initView() {
        View viewParent = getView();
        scrollView = (ScrollView) viewParent.findViewById(R.id.scrollview_scriptdescription);
        webView = (WebView) viewParent.findViewById(R.id.webview_scriptdescription);
        tvDescription = (TextView) viewParent.findViewById(R.id.tv_description);
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // Opening and closing the asset at once only tests that it exists. An IOException,
            // such as a missing file, selects the fallback branch.
            appContext.getAssets().open("script.rtd").close();
            webView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            String Url = "file:///android_asset/script.rtd";
            commonLog.e(Url);
            webView.loadUrl(Url);
        } catch (IOException e) {
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // The page is named by the simple class name here, while the other fragments use the
        // canonical name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
