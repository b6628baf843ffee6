/*
 * Builds the purchase screen. It loads the price list from the pay_list.json asset into a
 * PayBaseAdapter and lets a tap choose a row. It hands that list and adapter to the two pay-button
 * listeners, which can then read the chosen row. A registration code typed into the text field
 * goes to BindRegCodePresenter, which reports success through the RegCodeView callback. The Volley
 * queue is kept in a static field so other pay code can get it through getmRequestQueue.
 */
package com.zalrezo.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.ds.daisi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.pay.adapter.PayBaseAdapter;
import com.zalrezo.pay.listener.AliPayListener;
import com.zalrezo.pay.listener.BankPayListener;
import com.zalrezo.pay.model.PayListData;
import com.zalrezo.pay.presenter.BindRegCodePresenter;
import com.zalrezo.pay.presenter.RegCodeView;
import com.zalrezo.pay.util.Util;
import com.zalrezo.share.util.VolleyUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买页面：选择价格后用支付宝或银行卡支付，或绑定注册码
 */
public class PayActivity extends Activity implements RegCodeView {

    /**
     * Set in onCreate, so it stays null until a PayActivity has been created.
     */
    private static RequestQueue mRequestQueue;

    private EditText mEtRegCode;
    private BindRegCodePresenter bindRegCodePresenter;

    public static RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle(com.zalrezo.pay.library.R.string.pay_information_interface);
        // VolleyUtil builds the queue once and then reuses it, so every PayActivity gets the same
        // queue.
        mRequestQueue = VolleyUtil.getmRequestQueue(this);

        // Starts as an empty list so the adapter still has a list when the asset read fails.
        List<PayListData> payListDatas = new ArrayList<>();
        try (Reader reader = new InputStreamReader(getAssets().open("pay_list.json"), "UTF-8")) {
            // The anonymous TypeToken subclass keeps the List<PayListData> element type at
            // runtime, which a plain List.class cannot do.
            payListDatas = new Gson().fromJson(reader, new TypeToken<List<PayListData>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        final PayBaseAdapter adapter = new PayBaseAdapter(this, payListDatas);
        ListView listView = (ListView) findViewById(R.id.lv_pay_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight. Nothing is charged until a pay button is pressed.
                adapter.setChecked_position(position);
            }
        });
        // Both listeners get the same list and adapter that the screen shows, so they see the row
        // the user last chose.
        findViewById(R.id.btn_pay_alipay).setOnClickListener(new AliPayListener(this, payListDatas, adapter));
        findViewById(R.id.btn_pay_bank_card).setOnClickListener(new BankPayListener(this, payListDatas, adapter));

        mEtRegCode = (EditText) findViewById(R.id.et_pay_reg_code);
        bindRegCodePresenter = new BindRegCodePresenter(this, this);
        findViewById(R.id.btn_pay_bind_reg_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes surrounding spaces before the code is sent.
                bindRegCodePresenter.bindRegCode(mEtRegCode.getText().toString().trim());
            }
        });
    }

    @Override
    public void onBindRegCodeSuccessful(String regCode) {
        // Written to the shared jar preferences with commit, so the flag is on disk before this
        // method returns.
        Util.getJarSp(this).edit().putBoolean("is_bind_register_code", true).commit();
    }

    @Override
    protected void onDestroy() {
        // Cancels any bind request still pending before the activity is destroyed.
        bindRegCodePresenter.onCancelBindRegCode();
        super.onDestroy();
    }
}
