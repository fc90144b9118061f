/*
 * Shows a news list split into category tabs, with an auto-scrolling image carousel as the list
 * header. Category menus come from SharedPreferences or one HTTP request and become RadioButtons
 * whose ids are the type ids; the first category's articles then load from a fresh cache file or
 * the network into an XListView. Switching tabs reuses article JSON held in memory, then a cache
 * file, and only otherwise asks for a refresh; pull-to-refresh and load-more page through the same
 * endpoint. A task scheduled in onStart advances the carousel every five seconds through a Handler
 * and pauses while the pager is touched.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.adapter.AutoVpAdapterii;
import com.rs.jiaz.entity.Article;
import com.rs.jiaz.entity.Menu;
import com.rs.jiaz.entity.TypeList;
import com.rs.jiaz.fragment.BottomFragment;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.XListView;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsivActivity extends BaseActivity {

	/**
	 * Also the prefix of every cache file name, which is TAG followed by the type id, as used with
	 * readFile, writeFile and getFileStreamPath below.
	 */
	private static final String TAG = JobListActivity.class.getName();
	private TextView title;
	private List<Menu> menuList;
	private XListView listView;
	private BaseAdapter mAdapter;
	private List<Article> newsList;
	/**
	 * Page last loaded for the current tab, counted from 1; reset to 1 on a tab switch or refresh
	 * and compared with totalPage, which holds TypeList's pageSize, to gate load-more.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * Parameters for pull-to-refresh and load-more; both carry the current typeid, and loadRP also
	 * gains a page number p.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	private int currentTypeid;
	/**
	 * Raw article JSON per type id for tabs already shown; removing a key before putting it again
	 * moves it to the end of insertion order, e.g. keys 3,5 become 5,3 after re-adding 3.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();

	// 广告条
	private ImageView cursorImage;
	/**
	 * Carousel page index, advanced by ScrollTask on the scheduler thread and applied by mHandler.
	 */
	private int currentIndex;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Pixel x the cursor was last animated to, used as the start point of the next page animation.
	 */
	private int lastCursorImageX;
	/**
	 * Gates ScrollTask; cleared while the pager is pressed or dragged and on destroy.
	 */
	private boolean isContinue = true;
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// initHeader must run before init, because when the menu is already stored the chain
		// reaches the tab listener at once and that listener writes into title.
		initHeader();
		init();
		initBottomMenu();
	}

	@Override
	protected void init() {
		menuDataByAsync();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.body_titleii);
	}

	private void initBottomMenu() {
		BottomFragment bottomFragment = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottomFragment.setImage(R.id.imageview_tab1, 0);
	}

	private void setRefreshAndLoadParams(final int typeid) {
		// New objects rather than edits to the old ones, so a page number p left in loadRP by an
		// earlier tab is dropped.
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		currentTypeid = typeid;
	}

	// 异步获取PHP分类数据（R.id.demo_menu）->保存到本地
	public void menuDataByAsync() {
		// While menuData is stored, no menu request is sent from here; only a missing key leads to
		// the fetch.
		preferences = getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String data = preferences.getString("menuData", null);

		if (data != null) {
			Log.i(TAG, "preferences:" + data);
			menuList = MyGson.getInstance().fromJson(data,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();
			// Loading the first menu entry's body assumes the list has at least one entry, since
			// get(0) throws on an empty list.
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			String url = "http://news.example/2022gdjz/index.php?s=/java/javaGetMenu";
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					// Nothing else is loaded after a failure, so the tabs and the list stay empty.
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "AsyncHttp:" + content);
					menuList = MyGson.getInstance().fromJson(content,
							new TypeToken<List<Menu>>() {
							}.getType());

					// The raw JSON is saved rather than the parsed list, so the stored branch
					// above parses it the same way.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("menuData", content);
					editor.commit();

					menuInit();
					bodyDataByAsync(menuList.get(0).getTypeid());

				}
			});
		}

	}

	// 加载PHP分类数据 到R.id.demo_menu
	public void menuInit() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.demo_title_radio,
					null);
			// Using the type id as the view id lets the checked id double as the typeid and lets
			// findViewById(typeid) find this tab later.
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			// 使4个按钮平分屏幕
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(get_widthPixels() / 4,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			radioButton.setLayoutParams(params);
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// listView stays null until bodyInit runs, and bodyInit then checks the first tab.
				if (listView == null) {
					return;
				}
				listView.setLoadText("获取更多");
				// This id is the typeid, because menuInit gives each tab its typeid as its view
				// id.
				int id = group.getCheckedRadioButtonId();
				RadioButton rbutton = (RadioButton) findViewById(id);
				title.setText(rbutton.getText().toString());
				setRefreshAndLoadParams(id);
				RequestParams params = new RequestParams();
				params.put("typeid", id + "");
				// Memory hit: the list is rebuilt from the stored JSON and starts again at page 1
				// without any request.
				if (dataMap.containsKey(id)) {// 内存
					String data = dataMap.get(id);
					Log.i(TAG, data);
					if (newsList != null)
						newsList.clear();
					TypeList typeList = MyGson.getInstance().fromJson(data,
							TypeList.class);
					totalPage = typeList.getPageSize();
					currentPage = 1;
					newsList = typeList.getArticleList();
					mAdapter.notifyDataSetInvalidated();
				} else if (getFileStreamPath(TAG + id).exists()) {// 文件
					String data = readFile(TAG + id);
					Log.i(TAG, data);
					if (newsList != null)
						newsList.clear();
					TypeList typeList = MyGson.getInstance().fromJson(data,
							TypeList.class);
					totalPage = typeList.getPageSize();
					currentPage = 1;
					newsList = typeList.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					dataMap.remove(id);
					dataMap.put(id, data);
				} else {// 异步
					// Neither cache has this tab, so the list is asked to refresh; onRefresh below
					// reads refreshRP, already set for this tab.
					listView.initRefresh();
				}
			}
		});
	}

	// 异步获取PHP主体数据-》保存到本地
	protected void bodyDataByAsync(final int typeid) {
		File file = getFileStreamPath(TAG + typeid);
		// When isFileFresh returns true for the cache file with 8.0F, the stored body is read and
		// no request is sent. Otherwise the body is fetched and then cached.
		if (MyUtil.isFileFresh(file, 8.0F)) {
			String data = readFile(TAG + typeid);
			bodyInit(data);
		} else {
			String url = "http://news.example/2022gdjz/index.php?s=/java/javaNews";

			RequestParams params = new RequestParams();
			params.put("typeid", typeid + "");
			MyAsyncHttp.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					// The list is built before the response is written to the cache file.
					bodyInit(content);
					writeFile(TAG + typeid, content);
				}
			});
		}

	}

	// 加载PHP主体数据-》初始化listview
	protected void bodyInit(String data) {
		// Called from bodyDataByAsync; wires up the list, the carousel header and the callbacks,
		// then checks the first tab.
		TypeList typeList = MyGson.getInstance().fromJson(data, TypeList.class);
		totalPage = typeList.getPageSize();

		newsList = typeList.getArticleList();

		listView = (XListView) findViewById(R.id.news_list);

		// initViewPager adds the header before setAdapter runs, which older ListView versions
		// require.
		initViewPager();

		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent toNewsWeb = new Intent(NewsivActivity.this,
						NewsWebActivity.class);
				// Positions are offset by two header rows ahead of the articles, one of them the
				// carousel, so position 2 maps to newsList index 0.
				toNewsWeb.putExtra("aid",
						newsList.get(position - 2).getAid());
				startActivity(toNewsWeb);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				String url = "http://news.example/2022gdjz/index.php?s=/java/javaNews";
				MyAsyncHttp.get(url, refreshRP, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败");
					}

					@Override
					public void onSuccess(String content) {
						// The old list is cleared and replaced by the parsed one; if the response
						// has no article list, newsList becomes null, a message is shown and
						// getCount returns 0.
						if (newsList != null)
							newsList.clear();
						TypeList typeList = MyGson.getInstance().fromJson(
								content, TypeList.class);
						newsList = typeList.getArticleList();
						if (newsList == null) {
							show(R.string.listview_null);
						}
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// A refresh always restarts paging at 1 and stores the JSON in memory and
						// in the cache file under currentTypeid, which every tab switch updates.
						currentPage = 1;
						totalPage = typeList.getPageSize();
						listView.setLoadText("获取更多");
						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, content);
						writeFile(TAG + currentTypeid, content);
					}
				});
			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3 and currentPage 1, this requests p=2, then p=3, and
				// the next pull falls to the else branch.
				if (currentPage < totalPage) {
					currentPage++;
					// put replaces any earlier p in loadRP, so each request carries only the new
					// page.
					loadRP.put("p", currentPage + "");
					String url = "http://news.example/2022gdjz/index.php?s=/java/javaNews";
					MyAsyncHttp.get(url, loadRP, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String content) {
							TypeList typeList = MyGson.getInstance().fromJson(
									content, TypeList.class);
							// The new page's articles are appended to the list already shown
							// instead of replacing it.
							newsList.addAll(typeList.getArticleList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
				} else {
					// With all pages loaded, the spinners stop and the end text is shown;
					// onCheckedChanged and onRefresh put back the normal text.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});

		// Checking the first tab fires the listener from menuInit, now that listView is set, which
		// fills the list from memory, the cache file or a refresh; setRefreshAndLoadParams then
		// runs again with the same typeid.
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = ((RadioButton) findViewById(typeid));
		rb.setChecked(true);
		setRefreshAndLoadParams(typeid);
	}

	// 图片自动轮播
	public void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.image_flashes,
				null);
		viewPager = (ViewPager) headerView.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(this, flashes));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Example: on a 1080 px screen with 4 images, selecting page 2 slides the cursor
				// from its last x to 1080 / 4 * 2 = 540.
				Animation animation = new TranslateAnimation(lastCursorImageX,
						get_widthPixels() / flashes.size() * arg0, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				cursorImage.startAnimation(animation);
				lastCursorImageX = get_widthPixels() / flashes.size() * arg0;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		cursorImage = (ImageView) headerView.findViewById(R.id.imageViewi);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(get_widthPixels()
				/ flashes.size(), 5);
		cursorImage.setLayoutParams(params);
		// Passing false makes the header unselectable, but it still takes a list position, which
		// the item click offset accounts for.
		listView.addHeaderView(headerView, null, false);
		initScheduleThread();
	}

	@SuppressLint("HandlerLeak")
	public void initScheduleThread() {
		// A Handler is bound to the thread that creates it, so setCurrentItem runs there rather
		// than on the scheduler thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentIndex);
			}
		};

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the ViewPager so manual swiping still works.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		isContinue = false;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// A new executor on each start, because onStop shuts the previous one down and a shut-down
		// executor cannot take new tasks; the first tick comes after 1 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 5s轮训一次
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press 1500 ms after the prompt exits, while a press 2500 ms after it
			// shows the prompt again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exit();
			}
			// Back is consumed in both cases, so the default back handling never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-safe because a refresh can set newsList to null.
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter; the click listener reads newsList
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// The row and its holder are reused only when the recycled view carries the tag set
			// below.
			if ((v != null) && (v.getTag() != null)) {
				holder = (ViewHolder) v.getTag();
			} else {
				v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.news_itemi, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) v.findViewById(R.id.news_title);
				holder.tvDesc = (TextView) v.findViewById(R.id.news_desc);
				holder.tvTime = (TextView) v.findViewById(R.id.news_time);
				holder.ivImage = (ImageView) v.findViewById(R.id.news_image);
				v.setTag(holder);
			}
			if (newsList != null) {
				holder.tvTitle.setText(newsList.get(position).getTitle());

				// Four leading spaces indent the description text.
				holder.tvDesc.setText("    "
						+ newsList.get(position).getDescription());

				holder.tvTime.setText(MyUtil.get_Md_Time(newsList
						.get(position).getDate()));
				// The image URL is the fixed images path followed by the article's imgurl.
				ImageLoader.getInstance().displayImage(
						"http://news.example/2022gdjz/public/images/"
								+ newsList.get(position).getImgurl(),
						holder.ivImage);
			}
			return v;
		}

	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
		TextView tvTime;
		ImageView ivImage;
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Until the body has arrived there is no pager to scroll, and a throw here would end
			// the schedule for good.
			if (isContinue && viewPager != null) {
				synchronized (viewPager) {
					// Wraps around: with 4 images, index 3 becomes 0; the message then makes
					// mHandler apply the new index.
					currentIndex = (currentIndex + 1) % flashes.size();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}
}
