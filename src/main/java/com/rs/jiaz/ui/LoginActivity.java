/*
 * Shows a login form and hands the signed-in user back to the screen that started it. Both fields
 * must be non-blank before the account name and password are posted asynchronously. The JSON reply
 * is parsed into a Login. On status 1 the raw reply is saved in the "mydatabase" preferences and
 * the activity finishes with result code 20 plus "mName" and "mId". The Sina and Tencent Weibo
 * labels authorize through ThirdLoginManager instead. Its callName callback saves the nickname and
 * returns the same result code and extras, with "mId" set to 0.
 */
package com.rs.jiaz.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.Login;
import com.rs.jiaz.entity.Member;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.ThirdLoginManager;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	private EditText userNameEdit;
	private EditText passwordEdit;
	private CheckBox rememberMe;
	private Button loginSubmit;
	private Login login;

	// 第三方登录
	private ThirdLoginManager mThirdManager;
	private TextView sina_l, qq_l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_login);
		init();

		initThird();
	}

	private void initThird() {
		mThirdManager = new ThirdLoginManager(LoginActivity.this);
		mThirdManager
				.setThirdLoginManagerListener(new ThirdLoginManager.ThirdLoginManagerListener() {
					// Runs once a third-party authorization yields a nickname. There is no server
					// member id on this path, so 0 is passed as "mId".
					@Override
					public void callName(String nickname) {
						preferences = getSharedPreferences("mydatabase",
								MODE_PRIVATE);
						// 取得Editor对象
						SharedPreferences.Editor editor = preferences.edit();
						// 存入数据
						editor.remove("memberDataThird");
						editor.putString("memberDataThird", nickname);

						// commit writes synchronously, so the nickname is saved before finish()
						// hands control back to the caller.
						editor.commit();

						Intent intent = new Intent();
						intent.putExtra("mName", nickname);
						intent.putExtra("mId", 0);
						setResult(20, intent);
						finish();
					}
				});

		sina_l = (TextView) findViewById(R.id.sina_l);
		sina_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh platform object is built on every click and handed to the manager, which
				// drives the authorization.
				mThirdManager.authorize(new SinaWeibo(LoginActivity.this));
			}
		});

		qq_l = (TextView) findViewById(R.id.qq_l);
		qq_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mThirdManager
						.authorize(new TencentWeibo(LoginActivity.this));
			}
		});

	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("用户登录");

		findViewById(R.id.loginRegister).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								RegisterActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		findViewById(R.id.titleiii).setVisibility(View.GONE);

		userNameEdit = (EditText) findViewById(R.id.loginUserNameEdit);
		// Both fields validate as soon as they lose focus, so an empty-field message appears
		// before the submit button is pressed.
		userNameEdit.setOnFocusChangeListener(new EditListener());
		passwordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
		passwordEdit.setOnFocusChangeListener(new EditListener());

		rememberMe = (CheckBox) findViewById(R.id.loginRememberMe);
		loginSubmit = (Button) findViewById(R.id.loginSubmit);
		loginSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check() shows its own message when it fails, and then no request is sent.
				if (check()) {
					// Kept in the inherited field so either network callback can dismiss it.
					myDialog = new AlertDialog.Builder(LoginActivity.this).setMessage(
							"登录中……").create();
					myDialog.show();
					RequestParams p = new RequestParams();
					p.put("mname", userNameEdit.getText().toString());
					p.put("mpass", passwordEdit.getText().toString());
					// Sent as form parameters "mname" and "mpass".
					MyAsyncHttp.post("https://service.example/2022gdjz/index.php?s=/java/javaLogin", p,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable throwable, String s) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String s) {
									Log.i(TAG, s);
									myDialog.dismiss();
									login = MyGson.getInstance().fromJson(s,
											Login.class);
									// Only status 1 counts as success. Any other status shows the
									// server's message and leaves the form open for another try.
									if (login.getStatus() == 1) {
										Member member = login.getMember();
										show(login.getMessage() + "=-=");
										preferences = getSharedPreferences("mydatabase",
												MODE_PRIVATE);
										// 取得Editor对象
										SharedPreferences.Editor editor = preferences.edit();
										// 存入数据
										editor.remove("memberData");
										// Stores the whole JSON reply, not just the Member, under
										// "memberData", replacing any earlier value.
										editor.putString("memberData", s);

										editor.commit();

										Intent intent = new Intent();
										intent.putExtra("mName", member.getMname());
										intent.putExtra("mId", member.getMid());
										// Same result code and extra keys as the third-party path,
										// so the caller can handle both the same way.
										setResult(20, intent);

										finish();
									} else {
										show(login.getMessage());
									}
								}
							});
				}
			}
		});
	}

	public boolean isRememberMe() {
		return rememberMe.isChecked();
	}

	public boolean check() {
		// Trimming makes a whitespace-only entry count as empty. The account field is checked
		// first, so only one message shows at a time.
		if (userNameEdit.getText().toString().trim().length() <= 0) {
			show("账号不能为空-=！");
		} else if (passwordEdit.getText().toString().trim().length() <= 0) {
			show("密码不能为空-=！");
		} else {
			return true;
		}
		return false;
	}

	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the third-party login SDK when this screen goes away.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
