/*
 * Shows a full-screen WebView that loads the wap_url extra, with a title chosen by the pay_type
 * extra.
 */
package com.zalrezo.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrezo.pay.config.PayConfig;

/**
 * 网页支付：支付宝或银行卡(易宝)的支付页面
 */
public class BankPayByWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any pay_type other than ALI_PAY, including a missing extra, gets the bank-card title.
        int payType = getIntent().getIntExtra("pay_type", PayConfig.BANK_CARD_PAY);
        setTitle(payType == PayConfig.ALI_PAY ? com.ds.daisi.R.string.pay_by_alipay : com.ds.daisi.R.string.pay_by_bank_card);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("wap_url"));
    }
}
