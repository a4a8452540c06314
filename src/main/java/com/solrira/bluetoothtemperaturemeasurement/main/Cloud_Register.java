/*
 * Phone-number sign-up screen in which the user field serves as both the user name and the mobile
 * number. The verify button asks the cloud service to send an SMS code to that number. The
 * register button first checks the entered code against the number, and only if that passes
 * creates an AVUser with the typed password and signs it up. A successful sign-up returns
 * STATE=true in the result intent and finishes, and Cloud_Login's onActivityResult uses that to
 * move on. A failure at either step shows a toast and keeps the screen open.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

public class Cloud_Register extends BaseActivity implements View.OnClickListener {

	private LinearLayout linearLayout_activity_back;
	private EditText editText_activity_cloud_user, editText_activity_cloud_password, editText_activity_verify;
	private LinearLayout linearLayout_register_button, linearLayout_verify_button;
	private String usr, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView TextView_activity_verify2 = (TextView) findViewById(R.id.TextView_activity_verify2);
		// LinkMovementMethod makes any links in this text view clickable.
		TextView_activity_verify2.setMovementMethod(LinkMovementMethod.getInstance());
		mActivity = this;
		// 将当前的activity添加到Application中
		MainApplication.getInstance().addActivity(mActivity);
		initView();
		initAction();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// init View
	private void initView() {

		editText_activity_cloud_user = (EditText) findViewById(R.id.editText_activity_login_id);
		editText_activity_cloud_password = (EditText) findViewById(R.id.editText_activity_login_password);
		editText_activity_verify = (EditText) findViewById(R.id.editText_activity_verify);
		linearLayout_activity_back = (LinearLayout) findViewById(R.id.linearLayout_activity_back);
		linearLayout_register_button = (LinearLayout) findViewById(R.id.linearLayout_register_button);
		linearLayout_verify_button = (LinearLayout) findViewById(R.id.linearLayout_verify_button);
	}

	// initAction
	private void initAction() {

		editText_activity_cloud_user.setText(usr);
		editText_activity_cloud_password.setText(pwd);

		linearLayout_activity_back.setOnClickListener(this);
		linearLayout_register_button.setOnClickListener(this);
		linearLayout_verify_button.setOnClickListener(this);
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

		// Register
		case R.id.linearLayout_register_button:

			LeanCloud_Register();
			break;

		case R.id.linearLayout_verify_button:
			// The user field's text is sent as the phone number that receives the SMS code. The
			// toast reports whether the request succeeded or shows the service's error message.
			AVOSCloud.requestSMSCodeInBackground(editText_activity_cloud_user.getText().toString(),new RequestMobileCodeCallback() {
				
				@Override
				public void done(AVException e) {
					if (e == null) {
						Toast.makeText(Cloud_Register.this, "验证短讯发送成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Cloud_Register.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
		        }
			});
			break;
		default:
			break;
		}

	}

	private void LeanCloud_Register() {

		Log.e("NextApp", "check");
		// The code is checked first and the phone number second. Sign-up is only attempted inside
		// the success branch.
		AVOSCloud.verifyCodeInBackground(editText_activity_verify.getText().toString(), editText_activity_cloud_user.getText().toString(), new AVMobilePhoneVerifyCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {

					String username = editText_activity_cloud_user.getText().toString();
					String password = editText_activity_cloud_password.getText().toString();

					AVUser user = new AVUser();
					user.setUsername(username);
					user.setPassword(password);
					// The same string is used as both the user name and the mobile number, so the
					// account is tied to the phone number that was verified.
					user.setMobilePhoneNumber(username);

					user.signUpInBackground(new SignUpCallback() {

						public void done(AVException e) {

							if (e == null) {
								Toast.makeText(Cloud_Register.this, "注册成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("STATE", true);
								// Returns REGISTER_STATE as the result code with STATE=true.
								// Cloud_Login reads only the STATE extra and then opens
								// LoadingActivity.
								setResult(REGISTER_STATE, intent);
								finish();
							} else {
								// 失败的原因可能有多种，常见的是用户名已经存在。
								Toast.makeText(Cloud_Register.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

					});
				} else {
					// Any verification error shows this fixed message instead of the exception's
					// own text.
					Toast.makeText(Cloud_Register.this, "短讯验证码错误", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
	/**
	 * Used as the result code, with the same value as Cloud_Login's request code.
	 */
	private static final int REGISTER_STATE = 4000;
}
