/*
 * Shows one news article in a WebView with a larger default font and routes the user to related
 * screens. The article id read in init() is stored in a field, so the title-bar listeners built
 * earlier in initTitle() read it only when clicked. A progress dialog is replaced on each page
 * start and dismissed on finish. The reply button sends members to the reply screen and everyone
 * else to login.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rs.jiaz.guangdong.R;

@SuppressLint("SetJavaScriptEnabled")
public class NewsWebivActivity extends BaseActivity {

	private static final String TAG = "NewsWebivActivity";
	/**
	 * 0 until init() runs, and also 0 when the intent carries no id.
	 */
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsiv_web);
		initTitle();
		init();
	}

	private void initTitle() {
		View backView = this.findViewById(R.id.body_titlei);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NewsWebivActivity.this.finish();
			}
		});
		// Opens the detail screen for the same article; aid is read at click time, so it holds the
		// value set by init() even though this listener is attached first.
		View ivView = this.findViewById(R.id.body_titleiii);
		ivView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewsWebivActivity.this, TechnicalDetail2Activity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void init() {
		aid = getIntent().getIntExtra("aid", 0);
		WebView webView = (WebView) this.findViewById(R.id.news_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		webView.setInitialScale(45);// 初始显示比例
		settings.setDefaultFontSize(18);

		webView.setWebChromeClient(new WebChromeClient() {});
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link keeps followed links inside this view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only one dialog is kept, so one still showing is dismissed before it is replaced.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = new ProgressDialog(NewsWebivActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://news.example/2022gdjz/index.php?s=/java/javaNewsView/aid/" + aid);
		findViewById(R.id.newsbody_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isMember() picks the target: members go to the reply screen with the article id,
				// others go to login with no extras.
				if (isMember()) {
					Intent intent = new Intent(NewsWebivActivity.this, TechnicalReplyActivity.class);
					intent.putExtra("aid", aid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent intent = new Intent(NewsWebivActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
}
