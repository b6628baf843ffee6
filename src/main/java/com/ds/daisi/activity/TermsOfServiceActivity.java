/*
 * Shows the terms of service by adding LicenseFragment to fl_terms_of_service.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.fragment.LicenseFragment;

/**
 * 服务协议界面
 */
public class TermsOfServiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        // Skipped on recreation, where the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_terms_of_service, LicenseFragment.newInstance()).commit();
        }
    }
}
