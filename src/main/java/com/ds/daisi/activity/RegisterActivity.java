/*
 * Hosts the first registration step and records in registerJumpType the jump type passed by the
 * launcher, for example "login" from LoginActivity.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.fragment.RegisterOneFragment;

/**
 * 注册界面：registerJumpType 为 "login" 时注册登录后进入主页
 */
public class RegisterActivity extends FragmentActivity {

    /**
     * Stays empty when the intent carries no jump type, so readers never see null.
     */
    public String registerJumpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        String jumpType = getIntent().getStringExtra(RegisterActivity.class.getCanonicalName());
        if (jumpType != null) {
            registerJumpType = jumpType;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_fl_register, RegisterOneFragment.newInstance()).commit();
        }
    }
}
