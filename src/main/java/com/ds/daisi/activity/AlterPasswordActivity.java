/*
 * Hosts the password-change fragment in fl_alter_password. It passes the fragment the account
 * string read from the launching intent under this class's canonical name.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.fragment.AlterPasswordFragment;

/**
 * 修改密码界面，账号由打开它的界面传入
 */
public class AlterPasswordActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment already added, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            String account = getIntent().getStringExtra(AlterPasswordActivity.class.getCanonicalName());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_alter_password, AlterPasswordFragment.newInstance(account)).commit();
        }
    }
}
