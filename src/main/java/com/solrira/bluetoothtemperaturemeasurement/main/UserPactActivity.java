/*
 * Shows the user agreement screen from a layout. Its only behaviour is a back layout that closes
 * the screen, and like the other screens it registers itself with MainApplication when created.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

/**
 * 
 *         显示用户协议
 * 
 */
public class UserPactActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout linearLayout_how_to_use_activity_back; // 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pact);
		mActivity = UserPactActivity.this;
		MainApplication.getInstance().addActivity(mActivity);
		initView();
	}

	/**
	 * 
	 * initView: 初始化界面
	 * 
	 */
	private void initView() {
		// The view id says "how_to_use", but it is the back control of this screen's layout.
		linearLayout_how_to_use_activity_back = (LinearLayout) findViewById(R.id.linearLayout_how_to_use_activity_back);
		linearLayout_how_to_use_activity_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_how_to_use_activity_back:
			finish();
			break;
		default:
			break;
		}
	}
}
