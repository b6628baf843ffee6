/*
 * Shows a static page from fragment_license and reports its start and end to analytics on resume
 * and pause.
 */
package com.ds.daisi.fragment;

import com.ds.daisi.R;
import com.umeng.analytics.MobclickAgent;

public class LicenseFragment extends BaseFragement {

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_license;
	}

	/**
	 * Takes no arguments, so every instance shows the same page.
	 */
	public static LicenseFragment newInstance(){
		return new LicenseFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LicenseFragment.class.getCanonicalName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LicenseFragment.class.getCanonicalName());
	}
}
