/*
 * Product center. On start it fetches every product from PRO as a JSON list, then ProAdapter shows
 * each product's cover, title and price. Tapping a row passes that product's id and cover path to
 * ProductDetailInfoActivity. proList stays null until the answer arrives, and the adapter is
 * attached only then.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Product;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.util.List;

/**
 * 产品中心：全部产品（封面、标题、价格），点击打开产品详细信息页面
 */
public class ProTypeiActivity extends BaseiiActivity {

	private static final String TAG = "ProTypeiActivity";
	private ListView listView;
	private List<Product> proList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("产品中心");

		listView = (ListView) findViewById(R.id.pro_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen loads the cover itself from this relative path.
				Intent intent = new Intent(ProTypeiActivity.this, ProductDetailInfoActivity.class);
				// The position indexes proList directly, which works because ProAdapter shows
				// proList in the same order.
				intent.putExtra("id", proList.get(position).getId());
				intent.putExtra("cover", proList.get(position).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// The dialog is shown before the request starts, and both callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		MyAsyncHttp.get(PRO, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String s) {
				Log.i(TAG, s);
				progressDialog.dismiss();
				// A JSON null answer leaves proList null, and getCount then reports no rows.
				proList = MyGson.getInstance().fromJson(s, new TypeToken<List<Product>>() {
				}.getType());
				// The adapter is set only on success, so after a failure the list has no adapter
				// and shows nothing.
				listView.setAdapter(new ProAdapter());
			}
		});
	}

	class ProAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proList != null ? proList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return proList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused without a holder, so the three child views are looked up again
				// on every bind.
				convertView = LayoutInflater.from(ProTypeiActivity.this).inflate(R.layout.pro_item, parent, false);
			}
			// A nonzero price is printed from the double, so 25.5 shows as "25.5元" and 30 shows as
			// "30.0元".
			Product p = proList.get(position);
			((TextView) convertView.findViewById(R.id.pro_item_title)).setText(p.getTitle());
			// Same rule as the detail page: a price of 0 is "面议".
			((TextView) convertView.findViewById(R.id.pro_item_price))
					.setText(p.getPrice() == 0.0 ? "面议" : p.getPrice() + "元");
			// Covers are joined to BASE rather than URL_IMAGE. For example, a cover of "up/a.jpg"
			// is requested as BASE followed by "up/a.jpg".
			ImageLoader.getInstance().displayImage(BASE + p.getCover(),
					(ImageView) convertView.findViewById(R.id.pro_item_cover));
			return convertView;
		}
	}
}
