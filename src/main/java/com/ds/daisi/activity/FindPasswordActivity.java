/*
 * Hosts the first step of password recovery by adding FindPasswordOneFragment to fl_find_password.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.fragment.FindPasswordOneFragment;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Skipped after recreation because the fragment manager restores the fragment already
        // added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_find_password, FindPasswordOneFragment.newInstance()).commit();
        }
    }
}
