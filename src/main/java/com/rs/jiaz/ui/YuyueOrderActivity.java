/*
 * Shows a member's orders in a pull-to-refresh list loaded from a remote server, or a blank view
 * with links to two other screens when there is nothing to show. onCreate sets up the header
 * first. init then checks membership and only members trigger a load. initData sends an
 * asynchronous GET whose callbacks fill orderData and attach CustomAdapter, which reads that
 * shared list by position. Each pull-to-refresh calls initData again, replacing orderData and the
 * adapter, and Back is intercepted so the app exits only on a quick second press.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.Orderii;
import com.rs.jiaz.fragment.BottomFragment;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.widget.XListView;
import com.rs.jiaz.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class YuyueOrderActivity extends BaseActivity {
	private static final String TAG = "YuyueOrderActivity";
	private XListView mListView;
	private View blankView;
	/**
	 * Replaced wholesale by each successful response and read directly by CustomAdapter; it is
	 * null until the first response arrives, which getCount treats as zero rows.
	 */
	private List<Orderii> orderData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_yue_order);
		initHeader();
		init();
		initBottomMenu();
	}
	
	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YuyueOrderActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.body_titleii)).setText("订单处理");
	}


	@Override
	protected void init() {
		initBlankView();
		mListView = (XListView)findViewById(R.id.yue_order__list);
		// Non-members get no listener and no request, so the list and blank view keep whatever
		// visibility the layout gives them.
		if(isMember()){
			blankView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Only pull-down refresh is used; load-more stays disabled, which matches the empty
			// onLoadMore below.
			mListView.setPullLoadEnable(false);
			mListView.setXListViewListener(new IXListViewListener() {
				@Override
				public void onRefresh() {
					initData();
				}
				@Override
				public void onLoadMore() {
				}
			});
			initData();
		}
	}
	
	private void initBlankView() {
		blankView = findViewById(R.id.yue_order_blank);
		findViewById(R.id.yue_order_yue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YuyueOrderActivity.this.startActivity(new Intent(YuyueOrderActivity.this, YuyueActivity.class));
			}
		});
		findViewById(R.id.yue_order_ayi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YuyueOrderActivity.this.startActivity(new Intent(YuyueOrderActivity.this, NewsActivity.class));
			}
		});
	}

	private void initData() {
		// A new dialog is created on every call, including each refresh, and both callbacks
		// dismiss it first.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		RequestParams params = new RequestParams();
		// The server selects orders by the value getMember() returns, sent as the nickname
		// parameter.
		params.put("nickname", getMember());
		MyAsyncHttp.get("https://orders.example/2022gdjz/index.php?s=/java/javaGetPost",
				params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				// Both indicators are stopped so the list header resets whichever one started the
				// request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				show("网络不给力，稍后再试");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				progressDialog.dismiss();
				// Parses the body as a JSON array of Orderii; a null result and an empty array
				// both take the else branch.
				orderData = MyGson.getInstance().fromJson(response, 
						new TypeToken<ArrayList<Orderii>>(){}.getType());
				if (orderData != null && orderData.size() > 0) {
					mListView.setAdapter(new CustomAdapter());
				} else {
					// Swaps the list for the blank view, whose two buttons lead to the booking and
					// news screens.
					blankView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					show("暂时没有订单！");
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
			};
		});
	}
	
	private void initBottomMenu() {
		BottomFragment bottomFragment = (BottomFragment)getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottomFragment.setImage(R.id.imageview_tab4, 3);
	}
	
	class CustomAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Reuses a recycled row only if it carries a ViewHolder; otherwise it inflates a new
			// row and caches its five TextViews in the tag.
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(getApplicationContext()).
						inflate(R.layout.yu_yue_order_item, null);
				holder = new ViewHolder();
				holder.order_id = (TextView) view.findViewById(R.id.order_id);
				holder.order_time = (TextView) view.findViewById(R.id.order_time);
				holder.isfinished = (TextView) view.findViewById(R.id.isfinished);
				holder.post_id = (TextView) view.findViewById(R.id.post_id);
				holder.order_prices = (TextView) view.findViewById(R.id.order_prices);
				view.setTag(holder);
			}
			if (orderData != null) {
				holder.order_id.setText("订单编号:" + orderData.get(position).getTradeno());
				holder.order_time.setText(orderData.get(position).getAddtime());
				holder.order_prices.setText("合计金额:￥" + orderData.get(position).getPrice());
				// A status of 1 shows the order id in post_id. Any other value clears it, which
				// matters because a recycled row may still hold an earlier row's id.
				if (orderData.get(position).getIsfinished() == 1) {
					holder.isfinished.setText("阿姨在路上");
					holder.post_id.setText(orderData.get(position).getOrderid());
				} else {
					holder.isfinished.setText("阿姨准备中");
					holder.post_id.setText("");
				}
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			// Items and ids are not exposed; rows are built only through getView from orderData.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return (orderData != null) ? orderData.size() : 0;
		}
		
	}
	
	static class ViewHolder {
		TextView order_id;
		TextView order_time;
		TextView isfinished;
		TextView post_id;
		TextView order_prices;
	}
	
	/**
	 * Time of the last prompted Back press; starting at 0 makes the first press always prompt.
	 */
	private long exitTime = 0;
	// Back must be pressed twice within two seconds to exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a prompt at t=10000 sets exitTime. A press at 11500 (1500 ms later) exits,
			// while one at 12500 prompts again and resets exitTime. Returning true consumes the
			// key in both cases.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
