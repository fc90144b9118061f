/*
 * Lists the titles of articles in the about section and opens the tapped one in NewsWebActivity by
 * its aid. The article list comes from the "about_list_data" preference as JSON. When that key is
 * absent it comes from the server, whose raw response is then cached under that key. initData
 * builds the list view only once articleList is set, because the adapter reads it for every count
 * and row.
 */
package com.rs.jiaz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.entity.Article;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.util.List;

public class AboutListActivity extends BaseActivity {

	private ListView dataList;

	private List<Article> articleList;

	private BaseAdapter mAdapter;

	/**
	 * Shadows the inherited preferences field; this class's methods use this one, while
	 * BaseActivity's methods assign their own.
	 */
	private SharedPreferences preferences;

	/**
	 * Holds only the most recently built row, since getView overwrites it on each call.
	 */
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_type);
		init();
	}

	protected void init() {
		this.initRight();
		mainTitle.setText(R.string.main_iii);
		initMenu();
	}

	private void initData() {
		this.dataList = (ListView) this.findViewById(R.id.pro_type_list);

		mAdapter = new CustomAdapter();

		dataList.setAdapter(mAdapter);

		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*
			 * 点击打开对应文章
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(AboutListActivity.this,
						NewsWebActivity.class);
				// Row positions map one to one onto articleList, so the position picks the
				// article; the adapter's item id is always 0 and is not used.
				intent.putExtra("aid", articleList.get(position).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/*
	 * 读取缓存的文章列表，没有缓存则从网络获取
	 */
	private void initMenu() {
		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		String about_listData = preferences.getString("about_list_data", null);
		if (about_listData != null) {
			articleList = MyGson.getInstance().fromJson(about_listData,
					new TypeToken<List<Article>>() {
					}.getType());
			initData();
		} else {

			MyAsyncHttp.get("http://app.example/index.php?s=/java/javaAboutList", null, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String content) {
					// The anonymous TypeToken subclass keeps the generic List<Article> type at
					// runtime, which Gson needs to build Article elements rather than maps.
					articleList = MyGson.getInstance().fromJson(content,
							new TypeToken<List<Article>>() {
							}.getType());
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("about_list_data");
					editor.putString("about_list_data", content);
					editor.commit();

					initData();
				}
			});
		}

	}

	/**
	 * Renders each article as a black 22sp title with a 50 by 50 icon on its left; getItem and
	 * getItemId carry no data, so clicks rely on position.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articleList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh TextView is built for every row; convertView is not reused.
			title = new TextView(AboutListActivity.this);

			title.setTextColor(Color.BLACK);
			title.setPadding(5, 5, 0, 0);
			title.setTextSize(22);

			Drawable icon = getResources().getDrawable(R.drawable.pro_item_icon);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set here
			// or the icon has zero size.
			icon.setBounds(0, 0, 50, 50);
			title.setCompoundDrawables(icon, null, null, null);

			title.setText(articleList.get(position).getTitle());
			title.setId(articleList.get(position).getAid());

			return title;
		}

	}
}
