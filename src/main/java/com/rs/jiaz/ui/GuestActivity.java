/*
 * Message board form. Only the content field is required, while author and contact may be empty,
 * and all three are posted as form fields to M_GUEST. A 提交中 dialog covers the wait. A status-1
 * reply shows the server's message and closes the screen. Any other status shows the message and
 * keeps the form so the user can retry.
 */
package com.rs.jiaz.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

/**
 * 留言板
 */
public class GuestActivity extends BaseActivity {
	private static final String TAG = "GuestActivity";
	private EditText guest_author;
	private EditText guest_contact;
	private EditText guest_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_guestbook);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("留言板");

		guest_author = (EditText) findViewById(R.id.guest_author);
		guest_contact = (EditText) findViewById(R.id.guest_contact);
		guest_content = (EditText) findViewById(R.id.guest_content);
		findViewById(R.id.guest_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is trimmed for this test but sent exactly as typed.
				if (guest_content.getText().toString().trim().length() <= 0) {
					show("内容不能为空-=！");
					return;
				}
				// The dialog is kept in the inherited myDialog field so that both callbacks can
				// dismiss it.
				myDialog = new AlertDialog.Builder(GuestActivity.this).setMessage("提交中……").create();
				myDialog.show();
				RequestParams params = new RequestParams();
				params.put("author", guest_author.getText().toString());
				params.put("contact", guest_contact.getText().toString());
				params.put("content", guest_content.getText().toString());
				MyAsyncHttp.post(M_GUEST, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						myDialog.dismiss();
						show("获取失败，请查看网络是否连接？");
					}

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, content);
						myDialog.dismiss();
						// Status 1 is the only value that counts as success. A 0 or any other
						// number leaves the form open with its text intact.
						JsonTip tip = MyGson.getInstance().fromJson(content, JsonTip.class);
						if (tip.getStatus() == 1) {
							show(tip.getMessage() + "=-=");
							finish();
						} else {
							show(tip.getMessage());
						}
					}
				});
			}
		});
	}
}
