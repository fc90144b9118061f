/*
 * Books nannies for a logged-in member. The number and id string of the chosen nannies come from
 * the "num" and "ids" extras, and the form adds address, tel, time and remark before everything is
 * posted to POST. Status 1 opens YuyueOrderActivity and closes this screen; any other status only
 * shows the server's message. onCreate sets up the header, then the form, then marks the bottom
 * tab.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.fragment.BottomFragment;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

/**
 * 预约阿姨：选中的阿姨由 "num" 和 "ids" 传入（可无）
 */
public class YuyueActivity extends BaseActivity {
	private static final String TAG = "YuyueActivity";
	private int num;
	private String ids;
	private EditText yue_address, yue_tel, yue_time, yue_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_yue_main);
		initHeader();
		init();
		initBottomMenu();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YuyueActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("预约阿姨");
	}

	@Override
	protected void init() {
		// Without extras, num is 0 and ids is null, so the screen shows 0 chosen and the request
		// carries no selection.
		num = getIntent().getIntExtra("num", 0);
		ids = getIntent().getStringExtra("ids");
		((TextView) findViewById(R.id.yue_num)).setText("已选阿姨：" + num + "位");
		yue_address = (EditText) findViewById(R.id.yue_address);
		yue_tel = (EditText) findViewById(R.id.yue_tel);
		yue_time = (EditText) findViewById(R.id.yue_time);
		yue_remark = (EditText) findViewById(R.id.yue_remark);
		findViewById(R.id.yue_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Membership is tested on every tap, before any dialog or request is created.
				if (!isMember()) {
					show("请先登录");
					return;
				}
				progressDialog = new ProgressDialog(YuyueActivity.this);
				progressDialog.setMessage("提交中……");
				progressDialog.show();
				RequestParams params = new RequestParams();
				params.put("nickname", getMember());
				// num and ids are sent only together and only when ids exists; num 3 with a null
				// ids sends neither.
				if (ids != null) {
					params.put("num", num + "");
					params.put("ids", ids);
				}
				// These fields are posted without local checks, so empty input goes out as empty
				// strings.
				params.put("address", yue_address.getText().toString());
				params.put("tel", yue_tel.getText().toString());
				params.put("time", yue_time.getText().toString());
				params.put("remark", yue_remark.getText().toString());
				MyAsyncHttp.post(POST, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						progressDialog.dismiss();
						show("网络不给力，稍后再试");
					}

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, content);
						progressDialog.dismiss();
						JsonTip tip = MyGson.getInstance().fromJson(content, JsonTip.class);
						if (tip.getStatus() == 1) {
							show(tip.getMessage() + "=-=");
							// 预约成功，查看订单
							startActivity(new Intent(YuyueActivity.this, YuyueOrderActivity.class));
							// Finishing after starting the order screen means pressing back from
							// the orders does not return to this form.
							finish();
						} else {
							show(tip.getMessage());
						}
					}
				});
			}
		});
	}

	private void initBottomMenu() {
		BottomFragment bottomFragment = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		// The tab is chosen by view id and index 2. findFragmentById gives null if yu_yue_main
		// holds no frag_bottom fragment.
		bottomFragment.setImage(R.id.imageview_tab3, 2);
	}

}
