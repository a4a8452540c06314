/*
 * Shows a web page in a WebView, using the "url" and "title" intent extras. The page loads only
 * when the url is non-empty and isNetworkConnected reports an available network; otherwise a short
 * toast is shown. The hardware back key first steps back through the WebView's history, and the
 * back layout closes the screen.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	private String url;
	private String title;

	private Activity mActivity;

	// Layout
	private LinearLayout linearLayout_web_back;
	private TextView textView_web_title;
	private WebView webView_web_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		mActivity = WebActivity.this;
		MainApplication.getInstance().addActivity(mActivity);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}
		initView();
	}

	/**
	 * 
	 * initView: 初始化界面
	 */
	private void initView() {

		linearLayout_web_back = (LinearLayout) findViewById(R.id.linearLayout_web_back);
		textView_web_title = (TextView) findViewById(R.id.textView_web_title);
		webView_web_layout = (WebView) findViewById(R.id.webView_web_layout);
		webView_web_layout.setBackgroundColor(Color.TRANSPARENT); // 设置透明

		// When no title extra is given, the layout's own title text stays.
		if (!TextUtils.isEmpty(title)){
			textView_web_title.setText(title);
		}

		// The cache is bypassed on every load, while DOM storage, the database and JavaScript are
		// turned on for the page.
		webView_web_layout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView_web_layout.getSettings().setDomStorageEnabled(true);
		webView_web_layout.getSettings().setDatabaseEnabled(true);

		webView_web_layout.getSettings().setJavaScriptEnabled(true); 

		webView_web_layout.setWebViewClient(new WebViewClient() {

			// Returning false lets the WebView load clicked links itself, so navigation stays
			// inside this screen instead of going to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		webView_web_layout.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// 链接是否存在
		if (!TextUtils.isEmpty(url)) {
			// A missing url and an unavailable network both show the same network-error toast, and
			// nothing is loaded.
			if (isNetworkConnected()) {
				webView_web_layout.loadUrl(url);
			} else {
				Toast.makeText(mActivity, "网络连接出错，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(mActivity, "网络连接出错，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
		linearLayout_web_back.setOnClickListener(this);
	}

	/**
	 * 检查有无网络的方法
	 * 
	 * @return 有可用网络时为true
	 */
	public boolean isNetworkConnected() {
		// Uses the active network from ConnectivityManager. No active network gives false;
		// otherwise the result is that network's isAvailable().
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_web_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, the back key goes back one page and is consumed. Otherwise it
		// falls through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView_web_layout.canGoBack()) {
			webView_web_layout.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
