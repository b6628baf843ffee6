/*
 * Shows one notification message: newInstance puts the message bean in the fragment arguments,
 * onCreate reads it back, and once the view exists its title and time go into text views while its
 * HTML body is rendered in a WebView built in code and added to a container layout. The fragment
 * owns that WebView and tears it down in onDestroy. Page start and end are reported to the
 * analytics agent from onResume and onPause.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.NotifyMsgBean;
import com.ds.daisi.util.AppDeviceUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * ---------------Function Description-----------------------------
 * *<p>
 * *消息的内容的Fragment
 * *<p>
 * * 说明：1. 类的作用；负责消息内容的显示
 * * 2. 启动类的方式；通过传递具体的实体类的数据，进行显示
 */

public class MsgDetailFragment extends BaseFragement {

    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private WebView mWebViewMsgContent;
    private NotifyMsgBean notifyMsgBean;
    private LinearLayout mLLContainer;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_msg_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument key is the class's canonical name, the same key newInstance writes, so the
        // two must stay in step.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            notifyMsgBean = bundle.getParcelable(MsgDetailFragment.class.getCanonicalName());

            Logger.e("notify；" + notifyMsgBean.toString());
        }
    }

    /**
     * Use this instead of the constructor so the bean travels in the arguments bundle, which the
     * platform keeps when it recreates the fragment.
     */
    public static MsgDetailFragment newInstance(NotifyMsgBean notifyMsgBean) {
        MsgDetailFragment msgDetailFragment = new MsgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MsgDetailFragment.class.getCanonicalName(), notifyMsgBean);
        msgDetailFragment.setArguments(bundle);
        return msgDetailFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initFillData writes into the text views and into the
        // WebView that initView creates.
        initView(view);
        initFillData();
    }

    private void initFillData() {
        mTvMsgTitle.setText(notifyMsgBean.NoticeTitle);
        mTvMsgTime.setText(notifyMsgBean.NoticeTime);

        // NoticeContent is loaded as an HTML string decoded as UTF-8, with no base URL, rather
        // than as an address to fetch.
        mWebViewMsgContent.loadDataWithBaseURL(null, notifyMsgBean.NoticeContent, "text/html", "utf-8", null);
        mWebViewMsgContent.getSettings().setJavaScriptEnabled(true);
        mWebViewMsgContent.setWebChromeClient(new WebChromeClient());
    }

    private void initView(View view) {
        mTvMsgTitle = (TextView) view.findViewById(R.id.id_tv_msg_title);
        mTvMsgTime = (TextView) view.findViewById(R.id.id_tv_msg_time);
        mLLContainer = (LinearLayout) view.findViewById(R.id.ll_fragment_msg_detail_container);

        // The WebView is created here rather than in the layout and is built on the application
        // context, not the activity; it fills the container below a 10 dp top margin converted to
        // pixels.
        mWebViewMsgContent = new WebView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, AppDeviceUtils.getDipToPx(view.getContext(), 10.0F), 0, 0);

        mLLContainer.addView(mWebViewMsgContent, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebViewMsgContent != null) {
            // The WebView is detached from its parent before destroy is called, and the field is
            // then nulled so this fragment drops its reference to the destroyed view.
            mLLContainer.removeView(mWebViewMsgContent);

            mWebViewMsgContent.removeAllViews();
            mWebViewMsgContent.destroy();

            mWebViewMsgContent = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(MsgDetailFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page key is the class name and matches the onPageEnd call in onPause, so the two
        // calls pair up.
        MobclickAgent.onPageStart(MsgDetailFragment.class.getCanonicalName());
    }
}
