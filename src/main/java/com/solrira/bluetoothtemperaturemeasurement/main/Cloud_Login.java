/*
 * Login screen built on the AVUser cloud account API. initView fills the user field from the
 * "user_id" entry of the "iFever" preferences and ticks the remember box when that entry is
 * non-empty. Click listeners are attached in onResume. Login runs in the background; on success
 * the remember box decides whether the typed user name or an empty value is saved, then
 * LoadingActivity is started with open=2 and this screen finishes. The register button opens
 * Cloud_Register for a result, and a returned STATE of true takes the same path to
 * LoadingActivity.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

public class Cloud_Login extends BaseActivity implements View.OnClickListener {

	private LinearLayout linearLayout_activity_back;
	private EditText editText_activity_cloud_user, editText_activity_cloud_password;
	private LinearLayout linearLayout_addmeasurement_login_button;
	private LinearLayout linearLayout_clound_register;
	private CheckBox checkbox_save_user;
	/**
	 * usr holds the remembered user name read in initView.
	 */
	private String usr, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logincloud);
		mActivity = this;
		// 将当前的activity添加到Application中
		MainApplication.getInstance().addActivity(mActivity);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set again on each resume, which replaces each view's listener with this
		// same activity.
		initAction();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// init View
	private void initView() {

		editText_activity_cloud_user = (EditText) findViewById(R.id.editText_activity_login_id);
		editText_activity_cloud_password = (EditText) findViewById(R.id.editText_activity_login_password);
		linearLayout_activity_back = (LinearLayout) findViewById(R.id.linearLayout_activity_back);
		checkbox_save_user = (CheckBox) findViewById(R.id.checkbox_save_user);
		linearLayout_clound_register = (LinearLayout) findViewById(R.id.linearLayout_clound_register);
		linearLayout_addmeasurement_login_button = (LinearLayout) findViewById(R.id.linearLayout_addmeasurement_login_button);
		SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
		usr = settings.getString("user_id", "");
		// A non-empty saved name shows that the user chose to be remembered last time, so the box
		// starts checked.
		if (usr.equals("")) {
			checkbox_save_user.setChecked(false);
		} else {
			checkbox_save_user.setChecked(true);
		}

		editText_activity_cloud_user.setText(usr);
		editText_activity_cloud_password.setText(pwd);
	}

	// initAction
	private void initAction() {

		// LogIn Button
		linearLayout_activity_back.setOnClickListener(this);
		linearLayout_clound_register.setOnClickListener(this);
		linearLayout_addmeasurement_login_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden before any click is handled.
		keyboardForces();
		switch (v.getId()) {

		// Back
		case R.id.linearLayout_activity_back:
			finish();
			break;

		// Login
		case R.id.linearLayout_addmeasurement_login_button:

			LeanCloud_Login();
			break;

		case R.id.linearLayout_clound_register:
			LeanCloud_Register();
			break;

		default:
			break;
		}

	}

	private void LeanCloud_Login() {

		String username = editText_activity_cloud_user.getText().toString();
		String password = editText_activity_cloud_password.getText().toString();

		// The callback runs when the background login finishes. A null exception means success,
		// and otherwise the exception's message is shown as a toast.
		AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {

			public void done(AVUser user, AVException e) {
				if (e == null) {
					
					SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
					// A checked box stores the typed name for the next visit, and an unchecked one
					// stores an empty value, which leaves the box unticked next time.
					if (checkbox_save_user.isChecked()) {
						settings.edit().putString("user_id", editText_activity_cloud_user.getText().toString()).commit();
					} else {
						settings.edit().putString("user_id", "").commit();
					}
					Toast.makeText(Cloud_Login.this, "登入成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, LoadingActivity.class);
					// Passes open=2, the same extra used after a successful registration.
					intent.putExtra("open", 2);
					startActivity(intent);
					finish();

				} else {
					Toast.makeText(Cloud_Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	private void LeanCloud_Register() {
		Intent intent = new Intent(mActivity, Cloud_Register.class);
		// The result comes back through onActivityResult under request code REGISTER_STATE.
		startActivityForResult(intent, REGISTER_STATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the STATE extra decides the outcome. Leaving Cloud_Register with its back button
		// sets no result, so data is null and nothing happens.
		case REGISTER_STATE:
			if (data != null) {
				boolean state = data.getBooleanExtra("STATE", false);
				if (state) {
					Intent intent = new Intent(mActivity, LoadingActivity.class);
					intent.putExtra("open", 2);
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Request code for Cloud_Register, the same number that Cloud_Register returns as its result
	 * code.
	 */
	private static final int REGISTER_STATE = 4000;
}
