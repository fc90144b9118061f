/*
 * Lets the user pick a city and district from a region list, then fetches and lists the helpers
 * matching that district and the service type passed in the intent, with a detail dialog for each.
 * onCreate starts loading the regions, either from the SharedPreferences entry "cityData" or from
 * the network, which then caches the response. Tapping yue_tip opens the picker. The picker builds
 * its wheel data from cityList by parent id and keeps str_s, str_q and cityid matched to the
 * wheels. Confirming sends cityid and typeid to the server, and the reply fills ayiList and the
 * list adapter. The detail dialog adds or removes a helper in the AyiManager selection and can
 * open YuyueActivity for that helper.
 */
package com.rs.jiaz.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.entity.City;
import com.rs.jiaz.entity.TypeListiii;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.AyiManager;
import com.rs.jiaz.widget.MarqueeTextView;
import com.rs.jiaz.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class YuyueSearchActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = YuyueSearchActivity.class.getName();
	private Context mContext = this;
	private TextView yue_tip;
	private XListView listView;
	private BaseAdapter mAdapter;
	private List<City> cityList;
	private List<Ayi> ayiList;
	private WheelView ws;
	private WheelView wq;
	private ArrayWheelAdapter sAdeAdapter;
	private ArrayWheelAdapter qAdeAdapter;
	/**
	 * Items of the city wheel: the children of ssData[0].
	 */
	private City[] sData;
	/**
	 * Entries whose pid is 0; only the first is used, as the parent of sData.
	 */
	private City[] ssData;
	private City[] qData;
	private String str_ss;
	/**
	 * Labels of the selected city and district; on confirm they are joined as "city>district" in
	 * yue_tip.
	 */
	private String str_s;
	private String str_q;
	/**
	 * Id of the selected district, sent as the cityid request parameter; it stays 0 until the
	 * picker dialog has been opened.
	 */
	private int cityid;
	private int typeid;
	AyiManager ayiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_yue_search);
		requestCityData();
		initHeader();
		init();

	}

	private void initHeader() {
		String titleStr = getIntent().getStringExtra("title");
		// typeid is read here, before any search can run, and defaults to 0 when the intent lacks
		// the extra.
		typeid = getIntent().getIntExtra("typeid", 0);
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.body_titleii);
		title.setText(titleStr);
	}

	@Override
	protected void init() {
		yue_tip = (TextView) findViewById(R.id.yue_tip);
		listView = (XListView) findViewById(R.id.yue_list);
		yue_tip.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == yue_tip) {
			initCityDialog();

		}

	}

	/**
	 * 选择地址框
	 */
	private void initCityDialog() {
		// Without the city list (not yet arrived, or its request failed) there is nothing to pick.
		if (cityList == null) {
			show("网络不给力");
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.show();

		// The content view is set before the findViewById calls below, which look up views inside
		// this layout.
		dialog.setContentView(R.layout.yu_yue_city);

		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		dialog.findViewById(R.id.dialog_selected).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// If the wheels were never moved, str_s, str_q and cityid still hold the
						// first city and first district set further down, so confirming searches
						// that district.
						yue_tip.setText(str_s + ">" + str_q);
						dialog.dismiss();

						requestData();

					}
				});

		// Builds three levels. If the first pid-0 entry has cityid 5, sData gets every entry with
		// pid 5; if sData[0] has cityid 12, qData gets every entry with pid 12, and cityid starts
		// as qData[0]'s id. Index 0 is read at each level, so each level needs at least one entry.
		if (cityList != null && cityList.size() > 0) {

			System.out.println(getSubCity(0).toArray().length);
			List<City> ssList = getSubCity(0);
			ssData = new City[ssList.size()];
			for (int i = 0; i < ssList.size(); i++) {
				ssData[i] = ssList.get(i);
			}
			List<City> sList = getSubCity(ssData[0].getCityid());
			sData = new City[sList.size()];
			for (int i = 0; i < sList.size(); i++) {
				sData[i] = sList.get(i);
			}
			List<City> qList = getSubCity(sData[0].getCityid());
			qData = new City[qList.size()];
			for (int i = 0; i < qList.size(); i++) {
				qData[i] = qList.get(i);
			}
			str_s = sData[0].toString();
			str_q = qData[0].toString();
			cityid = qData[0].getCityid();
		}

		ws = (WheelView) dialog.findViewById(R.id.dialog_shi);
		wq = (WheelView) dialog.findViewById(R.id.dialog_qu);

		sAdeAdapter = new ArrayWheelAdapter<City>(mContext, sData);
		ws.setViewAdapter(sAdeAdapter);

		// The district wheel starts with the children of the first city; WheelChanged swaps in a
		// new adapter when the city changes.
		qAdeAdapter = new ArrayWheelAdapter<City>(mContext, qData);
		wq.setViewAdapter(qAdeAdapter);

		ws.setVisibleItems(3);
		wq.setVisibleItems(3);

		// Both wheels get a WheelChanged instance, which tells them apart by comparing the wheel
		// against the ws and wq fields.
		ws.addChangingListener(new WheelChanged());
		wq.addChangingListener(new WheelChanged());

		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置宽度为屏幕的宽度
		lp.width = (int) (get_widthPixels() * 1.0);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 得到下级列表
	 */
	private List<City> getSubCity(int pid) {
		// Linear scan over the whole cityList that keeps source order and returns a new list,
		// which is empty when no entry has this pid; cityList must be non-null.
		List<City> city = new ArrayList<City>();
		for (City m : cityList) {
			if (m.getPid() == pid) {
				city.add(m);
			}
		}
		return city;
	}

	/**
	 * 请求指定条件下的阿姨
	 */
	private void requestData() {
		// progressDialog is a shared field; both callbacks dismiss it before doing anything else.
		progressDialog = new ProgressDialog(YuyueSearchActivity.this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		RequestParams rp = new RequestParams();
		// Both ids go out as decimal strings, e.g. cityid 12 and typeid 3 become "12" and "3".
		rp.put("cityid", cityid + "");
		rp.put("typeid", typeid + "");
		MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaAyi", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						progressDialog.dismiss();
						show("网络不给力");
					}

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, response);
						progressDialog.dismiss();
						System.out
								.println("cityid " + cityid + " typeid "
										+ typeid);
						// Each successful search builds a fresh adapter from this response instead
						// of updating the old one.
						initTable(response);
					}

				});

	}

	/**
	 * 初始化表格
	 * 
	 * @param json
	 *            数据
	 */
	private void initTable(String json) {
		// The response is parsed as a TypeListiii, and its article list becomes the rows and the
		// data behind every item dialog.
		TypeListiii data = MyGson.getInstance().fromJson(json,
				TypeListiii.class);
		ayiList = data.getArticleList();
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		// Paging and pull-to-refresh are off, so the list shows only the rows from this one
		// response.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView counts header rows in position, so the header count is subtracted to
				// index ayiList; with one header, tapping the first helper gives 1 - 1 = 0.
				initDialog(position - listView.getHeaderViewsCount());

			}
		});

	}

	/**
	 * 请求地址
	 */
	private void requestCityData() {
		// A cached string is parsed directly and no request is sent, so once stored the list comes
		// only from the cache.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String response = preferences.getString("cityData", null);
		if (response != null) {
			Log.i(TAG + "cache", response);
			cityList = MyGson.getInstance().fromJson(response,
					new TypeToken<List<City>>() {
					}.getType());
		} else {
			MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaCityMenu",
					new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("网络不给力");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG + "request", response);
					cityList = MyGson.getInstance().fromJson(response,
							new TypeToken<List<City>>() {
							}.getType());
					// 写入到缓存
					Editor editor = preferences.edit();
					// The old entry is removed and the new response stored in the same edit;
					// commit writes it synchronously.
					editor.remove("cityData");
					editor.putString("cityData", response);
					editor.commit();
				}
			});
		}

	}

	/**
	 * 初始化对话框
	 * 
	 * @param position
	 *            当前position
	 */
	private void initDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.ayi_dialog);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.dialog_image);

		// The image URL is the fixed images path followed by the helper's imgurl value.
		ImageLoader.getInstance().displayImage(
				"http://service.example/2022gdjz/public/images/" + ayiList.get(position).getImgurl(),
				imageView);
		TextView jiaz_name = (TextView) dialog.findViewById(R.id.jiaz_name);
		TextView jiaz_address = (TextView) dialog
				.findViewById(R.id.jiaz_address);
		TextView jiaz_age = (TextView) dialog.findViewById(R.id.jiaz_age);
		TextView jiaz_exp = (TextView) dialog.findViewById(R.id.jiaz_exp);
		TextView jiaz_num = (TextView) dialog.findViewById(R.id.jiaz_num);
		TextView jiaz_pingcount = (TextView) dialog
				.findViewById(R.id.jiaz_pingcount);
		TextView ayi_d_name = (TextView) dialog.findViewById(R.id.ayi_d_name);
		TextView ayi_d_edu = (TextView) dialog.findViewById(R.id.ayi_d_edu);
		MarqueeTextView ayi_d_xaddress = (MarqueeTextView) dialog
				.findViewById(R.id.ayi_d_xaddress);
		MarqueeTextView ayi_d_gaddress = (MarqueeTextView) dialog
				.findViewById(R.id.ayi_d_gaddress);
		TextView ayi_d_jl = (TextView) dialog.findViewById(R.id.ayi_d_jl);

		ayi_d_name.setText("姓名：" + ayiList.get(position).getAuthor());
		ayi_d_edu.setText("学历：" + ayiList.get(position).getTipi());
		ayi_d_xaddress.setText("现居住：" + ayiList.get(position).getNote());
		ayi_d_gaddress.setText("工作地点：" + ayiList.get(position).getTipii());
		ayi_d_jl.setText("简介：\n" + ayiList.get(position).getTipiii());

		CheckBox dialog_check = (CheckBox) dialog
				.findViewById(R.id.dialog_check);
		final TextView select_count = (TextView) dialog
				.findViewById(R.id.dialog_select_count);
		Button dialog_btn = (Button) dialog.findViewById(R.id.dialog_btn);

		jiaz_name.setText(ayiList.get(position).getTitle());
		jiaz_address.setText(ayiList.get(position).getCopyfrom());
		jiaz_age.setText(ayiList.get(position).getKeywords() + "岁");
		jiaz_exp.setText(ayiList.get(position).getContent() + "年经验");
		// An empty description hides the order-count row; otherwise it reads "接单" + value + "次".
		// The value is compared with equals, so it is expected to be non-null.
		if (ayiList.get(position).getDescription().equals("")) {
			jiaz_num.setVisibility(View.GONE);
		} else {
			jiaz_num.setText("接单" + ayiList.get(position).getDescription()
					+ "次");
			jiaz_num.setVisibility(View.VISIBLE);
		}
		jiaz_pingcount.setText("查看评价(" + ayiList.get(position).getPingcount()
				+ ")");
		jiaz_pingcount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show("很抱歉暂时没有评价");

			}
		});
		ayiManager = AyiManager.getInstance(this);
		// The box starts checked only if AyiManager already holds this helper.
		dialog_check.setChecked(ayiManager.hasAyi(ayiList.get(position)));
		select_count.setText("合计" + ayiManager.getList().size() + "个");
		// The listener is attached after the initial setChecked, so setting up the box does not
		// itself add or remove the helper.
		dialog_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ayiManager.addAyi(ayiList.get(position));
				} else {
					ayiManager.removeAyi(ayiList.get(position));
				}
				// The total is read again from AyiManager after each change, so it counts helpers
				// chosen from any dialog.
				select_count.setText("合计" + ayiManager.getList().size() + "个");
			}
		});
		dialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, YuyueActivity.class);
				intent.putExtra("num", 1);
				// ids is the helper's aid followed by ";", e.g. aid 37 gives "37;", with num 1 for
				// a single helper.
				intent.putExtra("ids", ayiList.get(position).getAid() + ";");
				startActivity(intent);

			}
		});

		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置宽度为屏幕的宽度
		lp.width = (int) (get_widthPixels() * 1.0);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 阿姨列表适配器
	 * 
	 */
	class CustomAdapter extends BaseAdapter {

		/**
		 * getItem returns null and getItemId returns 0, so click handling works from the position
		 * in ayiList and not through the adapter.
		 */
		@Override
		public int getCount() {
			return ayiList != null ? ayiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			NewsActivity.ViewHolder vh;
			View view = convertView;
			// A row is inflated only when there is no view to reuse or the reused view has no
			// holder tag; otherwise the cached holder is used and only the texts are rebound.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(YuyueSearchActivity.this
						.getApplicationContext()).inflate(
						R.layout.news_item_jiaz, null);
				vh = new NewsActivity.ViewHolder();
				vh.jiaz_name = (TextView) view.findViewById(R.id.jiaz_name);
				vh.jiaz_address = (TextView) view
						.findViewById(R.id.jiaz_address);
				vh.jiaz_age = (TextView) view.findViewById(R.id.jiaz_age);
				vh.jiaz_time = (TextView) view.findViewById(R.id.jiaz_time);
				vh.jiaz_exp = (TextView) view.findViewById(R.id.jiaz_exp);
				vh.jiaz_num = (TextView) view.findViewById(R.id.jiaz_num);
				vh.jiaz_haoping = (TextView) view
						.findViewById(R.id.jiaz_haoping);
				vh.ivImage = (ImageView) view.findViewById(R.id.news_image);
				// 设置视图持有者
				view.setTag(vh);
			} else {
				vh = (NewsActivity.ViewHolder) view.getTag();
			}

			// 设置控件
			if (ayiList != null) {
				vh.jiaz_name.setText(ayiList.get(position).getTitle());
				vh.jiaz_address
						.setText(ayiList.get(position).getCopyfrom());
				vh.jiaz_age
						.setText(ayiList.get(position).getKeywords() + "岁");
				vh.jiaz_time.setText(ayiList.get(position).getAddtime()
						+ " 更新");
				vh.jiaz_exp.setText(ayiList.get(position).getContent()
						+ "年经验");
				// Same rule as in the detail dialog: an empty description hides the order count,
				// and reused rows have it shown again when a value is present.
				if (ayiList.get(position).getDescription().equals("")) {
					vh.jiaz_num.setVisibility(View.GONE);
				} else {
					vh.jiaz_num.setText("接单" + ayiList.get(position).getDescription() + "次");
					vh.jiaz_num.setVisibility(View.VISIBLE);
				}
				// Images load through ImageLoader into the holder's view, using the same URL
				// prefix as the detail dialog.
				ImageLoader.getInstance().displayImage(
						"http://service.example/2022gdjz/public/images/" + ayiList.get(position).getImgurl(),
						vh.ivImage);
			}
			return view;
		}
	}

	/**
	 * 选择对话框滚轮事件
	 * 
	 */
	class WheelChanged implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == ws) {
				// Changing the city rebuilds the district wheel from that city's children, which
				// shows its first district, so str_q and cityid follow that district.
				List<City> qList = getSubCity(sData[newValue].getCityid());
				qData = new City[qList.size()];
				for (int i = 0; i < qList.size(); i++) {
					qData[i] = qList.get(i);
				}
				qAdeAdapter = new ArrayWheelAdapter<City>(mContext, qData);
				wq.setViewAdapter(qAdeAdapter);
				str_s = sData[newValue].toString();
				str_q = qData[0].toString();
				cityid = qData[0].getCityid();
			}
			// Moving the district wheel picks only from the current qData, so it changes the
			// district label and cityid but never the city.
			if (wheel == wq) {
				str_q = qData[newValue].toString();
				cityid = qData[newValue].getCityid();
			}
			// Logs the current pair after either wheel moves, e.g. "cityName:districtName".
			Log.i(TAG, str_s + ":" + str_q);
		}
	}
}
