/*
 * Shows one news article in a WebView and lets a guest post a comment on it. The article id from
 * the launching intent builds both the page address and the reply request. One progress dialog
 * field is replaced for each page load and each submission. Every post must first pass check(),
 * which rejects blank text and any post within 30 seconds of the last answered one. That time is
 * kept in a static timestamp that all instances of this activity share.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

@SuppressLint("SetJavaScriptEnabled")
public class NewsWebActivity extends BaseActivity {

	private static final String TAG = "NewsWebActivity";

	private JsonTip tip;
	private EditText ping_edit;
	/**
	 * Time in milliseconds of the last reply that parsed as JSON, whatever its status; 0 means
	 * none yet, and because it is static it survives recreation of the activity.
	 */
	private static long lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_web);
		init();
	}

	@Override
	protected void init() {
		// Defaults to 0 when the intent carries no id, and that 0 is then used in both the page
		// address and the posted parameters.
		final int aid = getIntent().getIntExtra("aid", 0);
		WebView webView = (WebView) this.findViewById(R.id.news_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		webView.setInitialScale(45);
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link here keeps every followed link inside this
			// view instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only one dialog is kept, so one still showing is dismissed before it is replaced.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = new ProgressDialog(NewsWebActivity.this);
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

		// 评论
		ping_edit = (EditText) findViewById(R.id.news_ping_edit);
		// Losing focus only runs check() for its warning; the boolean it returns is discarded
		// here.
		ping_edit.setOnFocusChangeListener(new EditListener());
		TextView ping = (TextView) findViewById(R.id.news_ping);
		ping.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (check()) {
					if (progressDialog != null) progressDialog.dismiss();
					progressDialog = new ProgressDialog(NewsWebActivity.this);
					progressDialog.setMessage("提交中……");
					progressDialog.show();
					RequestParams params = new RequestParams();
					params.put("aid", aid + "");
					params.put("author", "游客");
					// The text is sent as typed; only check() trims it, to test for blankness.
					params.put("content", ping_edit.getText().toString());
					MyAsyncHttp.post("http://news.example/2022gdjz/index.php?s=/java/javaReply", params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e, String err) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						public void onSuccess(String response) {
							Log.i(TAG, response);
							progressDialog.dismiss();
							try {
								tip = MyGson.getInstance().fromJson(response, JsonTip.class);
							} catch (JsonParseException e) {
								tip = null;
							}
							// An empty or non-JSON answer is taken as a failed request.
							if (tip == null) {
								onFailure(null, response);
								return;
							}
							if (tip.getStatus() == 1) {
								show(tip.getMessage() + "=-=");
								ping_edit.setText("");
							} else {
								show(tip.getMessage());
							}
							// Set on every parsed reply, including a refused one, so a rejected
							// post also starts the 30-second wait.
							lastTime = System.currentTimeMillis();
						}
					});
				}
			}

		});
	}

	class EditListener implements View.OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

	/**
	 * Returns true only for non-blank text with either no answered post yet or one at least 30
	 * seconds old; for example lastTime 100000 ms and a click at 120000 gives 20000 < 30000, so it
	 * warns and returns false, while a click at 130000 passes.
	 */
	public boolean check() {
		boolean flag = false;
		if (ping_edit.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		} else if (lastTime != 0) {
			if ((System.currentTimeMillis() - lastTime) < 30 * 1000) {
				show("两次评论的时间不能低于30秒！");
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}
}
