/*
 * Checkout for the cart held by ProCarManager. It lists each line's title, price and quantity,
 * then on submit posts one order built from the cart together with the typed address and remark. A
 * status-1 reply empties the cart with removeAll and closes the screen. Any other reply, or a
 * network failure, leaves the cart untouched.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.ProCarManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车结算：商品、合计、地址和备注，提交成功后清空购物车
 */
public class OrderActivity extends BaseActivity {
	private static final String TAG = "OrderActivity";
	private List<ProductCar> car_list;
	private ProCarManager mCarManager;
	private EditText order_address;
	private EditText order_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		initRight();
		mainTitle.setText("确认订单");
		init();
	}

	@Override
	protected void init() {
		mCarManager = ProCarManager.getInstance(this);
		// The cart list is read once here and shared by the adapter and the submit handler. The 合计
		// line shows the caller's "prices" extra as given, while the submitted price is recomputed
		// from this list.
		car_list = mCarManager.getList();
		((ListView) findViewById(R.id.order_list)).setAdapter(new CustomAdapter());
		((TextView) findViewById(R.id.order_prices)).setText("合计：" + getIntent().getStringExtra("prices"));
		order_address = (EditText) findViewById(R.id.order_address);
		order_remark = (EditText) findViewById(R.id.order_remark);
		findViewById(R.id.order_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each submit makes a new dialog, and both callbacks dismiss it.
				progressDialog = new ProgressDialog(OrderActivity.this);
				progressDialog.setMessage("提交中……");
				progressDialog.show();
				// Each line is written into content as "title X num;". For example, a cart of Mop
				// ×2 and Soap ×1 gives "Mop X 2;Soap X 1;".
				StringBuffer sb = new StringBuffer();
				double prices = 0;
				for (ProductCar pc : car_list) {
					sb.append(pc.getTitle() + " X " + pc.getNum() + ";");
					prices += pc.getNum() * pc.getPrice();
				}
				RequestParams params = new RequestParams();
				params.put("nickname", getMember());
				params.put("content", sb.toString());
				// The ##.## pattern keeps at most two decimals and drops trailing zeros. For
				// example, 22.0 is sent as "22" and 3.456 as "3.46".
				params.put("price", new DecimalFormat("##.##").format(prices));
				params.put("address", order_address.getText().toString());
				params.put("remark", order_remark.getText().toString());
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
							mCarManager.removeAll();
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


	class CustomAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_item, null);
			}
			((TextView) convertView.findViewById(R.id.order_item_title)).setText(car_list.get(position).getTitle());
			((TextView) convertView.findViewById(R.id.order_item_price_num)).setText(
					car_list.get(position).getPrice() + "元 X " + car_list.get(position).getNum());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// This list never uses item ids or items, so fixed values are returned.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// A null cart shows as an empty order rather than throwing.
			return car_list != null ? car_list.size() : 0;
		}
	}
}
