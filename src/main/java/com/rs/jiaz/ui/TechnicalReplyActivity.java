/*
 * Posts a comment on one article. The article id comes from the "aid" intent extra and the text
 * from one field, and the screen closes when the server reports status 1. The header's first view
 * only finishes the activity.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

/**
 * 发表评论：评论aid的文章，作者是登录会员的名字，未登录为游客
 */
public class TechnicalReplyActivity extends BaseActivity {

	private static final String TAG = "TechnicalReplyActivity";
	private int aid;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_jishu_reply);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("发表评论");

		// A missing "aid" extra gives 0, which is still posted as "0".
		aid = getIntent().getIntExtra("aid", 0);
		content = (EditText) findViewById(R.id.reply_content);
		findViewById(R.id.reply_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content that is blank after trimming is refused before any dialog opens, but the
				// untrimmed text is what gets posted.
				if (content.getText().toString().trim().length() <= 0) {
					show("内容不能为空-=！");
					return;
				}
				progressDialog = new ProgressDialog(TechnicalReplyActivity.this);
				progressDialog.setMessage("提交中……");
				progressDialog.show();
				RequestParams params = new RequestParams();
				// The int is made into a string by concatenation, so 12 is posted as "12".
				params.put("aid", aid + "");
				params.put("author", getMemberOr("游客"));
				params.put("content", content.getText().toString());
				MyAsyncHttp.post(PING, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable e, String err) {
						Log.i(TAG, "onFailure");
						progressDialog.dismiss();
						show("获取失败，请查看网络是否连接？");
					}

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, response);
						progressDialog.dismiss();
						JsonTip tip = MyGson.getInstance().fromJson(response, JsonTip.class);
						show(tip.getMessage());
						// A status other than 1 only shows the message and keeps the typed text
						// for another try.
						if (tip.getStatus() == 1) {
							finish();
						}
					}
				});
			}
		});
	}
}
