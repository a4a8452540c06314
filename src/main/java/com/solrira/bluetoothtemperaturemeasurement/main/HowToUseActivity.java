/*
 * Static help screen that shows the activity_how_to_use layout and closes when its back area is
 * tapped.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

public class HowToUseActivity extends BaseActivity implements View.OnClickListener {

	/********************************** ParentLayout ID *************************************/
	private LinearLayout linearLayout_how_to_use_activity_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_use);
		mActivity = this;
		// 将当前的activity添加到Application中
		MainApplication.getInstance().addActivity(mActivity);
		initView();
	}

	private void initView() {

		linearLayout_how_to_use_activity_back = (LinearLayout) findViewById(R.id.linearLayout_how_to_use_activity_back);
		// The activity is its own click listener, and the back layout is the only view wired to it
		// here.
		linearLayout_how_to_use_activity_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back layout's id finishes the screen; any other id is ignored.
		case R.id.linearLayout_how_to_use_activity_back:
			finish();
			break;
		default:
			break;
		}
	}
}
