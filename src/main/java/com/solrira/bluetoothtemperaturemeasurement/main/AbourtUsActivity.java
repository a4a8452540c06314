/*
 * Shows the about screen: onCreate inflates the layout, registers this activity with
 * MainApplication and wires the back row, whose click just finishes the activity. getVersion reads
 * the installed package's version name and falls back to a string resource if the lookup throws.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

public class AbourtUsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout linearLayout_abourt_us_activity_back;
	private TextView textview_abourtus_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abourt_us);
		// mActivity must be set before addActivity so the application's activity list receives
		// this instance rather than a null.
		mActivity = this;
		MainApplication.getInstance().addActivity(mActivity);
		initView();

	}

	private void initView() {
		linearLayout_abourt_us_activity_back = (LinearLayout) findViewById(R.id.linearLayout_abourt_us_activity_back);

		linearLayout_abourt_us_activity_back.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_abourt_us_activity_back:
			finish();
			break;


		default:
			break;
		}
	}

	/**
	 * 获取app版本
	 * @return
	 */
	private String getVersion() {
		String versionName = "";
		try {
			// ---get the package info---

			PackageManager pm = getPackageManager();

			// Flag 0 requests no optional package details; only versionName is read from the
			// result.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

			versionName = pi.versionName;

		} catch (Exception e) {
			e.printStackTrace();

			versionName = getResources().getString(R.string.version);

		}
		return versionName;

	}

}
