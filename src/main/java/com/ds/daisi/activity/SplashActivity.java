/*
 * Hosts SplashFragment in fl_container. It passes the boot-run flag read from the intent under
 * this class's canonical name, or false when the flag is absent.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.fragment.SplashFragment;

/**
 * 启动页：承载SplashFragment，开机启动时（TimerService）带入boolean参数
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on first creation, so recreation keeps the restored fragment instead of replacing
        // it.
        if (savedInstanceState == null) {
            boolean isBootRun = getIntent().getBooleanExtra(SplashActivity.class.getCanonicalName(), false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, SplashFragment.newInstance(isBootRun)).commit();
        }
    }
}
