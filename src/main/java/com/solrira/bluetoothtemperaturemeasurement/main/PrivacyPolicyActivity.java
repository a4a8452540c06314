/*
 * Behaves like UserPactActivity but always loads the privacy-policy layout, ignoring whatever
 * layout id the parent passes to setContentView.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import com.solrira.bluetoothtemperaturemeasurement.R;

/**
 * 
 *         显示隐私政策：与用户协议相同的页面与返回键，内容换成隐私政策
 * 
 */
public class PrivacyPolicyActivity extends UserPactActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_privacy_policy);
	}
}
