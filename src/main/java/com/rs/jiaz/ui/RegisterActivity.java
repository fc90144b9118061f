/*
 * Registers a new member: the submit button runs check, and only a valid form opens a blocking
 * dialog and posts name, password, email and tel to M_REG. The JSON reply is read into a JsonTip,
 * and its message is always shown. Status 1 closes this screen, so the user returns to the screen
 * that opened it. The confirm field is compared only on the device and is never sent.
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
 * 会员注册，成功后回到登录页
 */
public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";
	private EditText userNameEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private EditText emailEdit;
	private EditText telEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("用户注册");
		findViewById(R.id.titleiii).setVisibility(View.GONE);

		userNameEdit = (EditText) findViewById(R.id.registerUserName);
		passwordEdit = (EditText) findViewById(R.id.registerPassword);
		passwordConfirmEdit = (EditText) findViewById(R.id.registerPasswordConfirm);
		emailEdit = (EditText) findViewById(R.id.registerEmail);
		telEdit = (EditText) findViewById(R.id.registerTel);
		findViewById(R.id.registerSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check runs first, so an invalid form creates no dialog and no request. Email and
				// tel are not checked, so they are sent as typed, even when empty.
				if (check()) {
					myDialog = new AlertDialog.Builder(RegisterActivity.this).setMessage(
							"注册中……").create();
					myDialog.show();
					RequestParams p = new RequestParams();
					p.put("mname", userNameEdit.getText().toString());
					p.put("mpass", passwordEdit.getText().toString());
					p.put("email", emailEdit.getText().toString());
					p.put("tel", telEdit.getText().toString());
					MyAsyncHttp.post(M_REG, p, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable throwable, String s) {
							Log.i(TAG, "onFailure");
							// The dialog is dismissed on both the failure path and the success
							// path before any message, so the screen is not left blocked.
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String s) {
							Log.i(TAG, s);
							myDialog.dismiss();
							// Any status other than 1 keeps the filled form open, so the user can
							// correct it and submit again.
							JsonTip tip = MyGson.getInstance().fromJson(s, JsonTip.class);
							show(tip.getMessage());
							// 注册成功，回到登录页
							if (tip.getStatus() == 1) {
								finish();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Same checks as LoginActivity, and the two passwords must match.
	 */
	public boolean check() {
		// The checks run in order and stop at the first failure, so one message is shown; an empty
		// name with mismatched passwords reports only the name. Name and password are trimmed
		// before the empty test, so blank input counts as empty. The match test compares untrimmed
		// text, so "abc" and "abc " do not match.
		if (userNameEdit.getText().toString().trim().length() <= 0) {
			show(R.string.suggust_userName);
		} else if (passwordEdit.getText().toString().trim().length() <= 0) {
			show(R.string.suggust_passwordNotEmpty);
		} else if (!passwordEdit.getText().toString()
				.equals(passwordConfirmEdit.getText().toString())) {
			show(R.string.suggest_passwordNotSame);
		} else {
			return true;
		}
		return false;
	}
}
