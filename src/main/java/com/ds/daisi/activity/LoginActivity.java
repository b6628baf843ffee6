/*
 * Hosts LoginFragment with a login type taken from the intent, defaulting to LOGIN_BY_MAIN. The
 * register link opens RegisterActivity and puts "login" in the intent under RegisterActivity's
 * canonical name, which is the key RegisterActivity reads into registerJumpType.
 */
package com.ds.daisi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ds.daisi.R;
import com.ds.daisi.fragment.LoginFragment;

/**
 * 登录界面：登录类型由打开它的界面传入，另可进入注册
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.id_tv_register).setOnClickListener(this);
        if (savedInstanceState == null) {
            int typeLogin = getIntent().getIntExtra(LoginActivity.class.getCanonicalName(), LoginFragment.LOGIN_BY_MAIN);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_login, LoginFragment.newInstance(typeLogin)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register link is registered with this listener, so no view id check is needed.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra(RegisterActivity.class.getCanonicalName(), "login");
        startActivity(intent);
    }
}
