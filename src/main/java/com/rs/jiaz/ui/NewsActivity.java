/*
 * Shows a menu of categories as radio buttons and, for the selected category, a pull-to-refresh
 * list of people with an auto-rotating image banner above it. Menu JSON comes from
 * SharedPreferences or, if that is absent, from the server. List JSON for each typeid is looked up
 * in the in-memory dataMap, then in a private file named TAG + typeid, and otherwise fetched.
 * Selecting a menu button resets currentPage, totalPage, refreshRP and loadRP for that typeid, and
 * the refresh and load-more handlers read those fields. Tapping a row opens a dialog for adding
 * that person to the AyiManager selection or booking them.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.entity.Menu;
import com.rs.jiaz.entity.TypeListiii;
import com.rs.jiaz.fragment.BottomFragment;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.AyiManager;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.MarqueeTextView;
import com.rs.jiaz.widget.XListView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsActivity extends BaseActivity {
	private static final String TAG = NewsActivity.class.getName();
	/**
	 * Each entry's typeid also becomes the id of its radio button, and entry 0 is the category
	 * loaded first.
	 */
	private List<Menu> menuList;// 菜单数据

	/**
	 * The adapter reads this field on every call, so replacing the list object still reaches the
	 * view after a notify call.
	 */
	private List<Ayi> newsList;// 主体数据
	private XListView listView;
	private BaseAdapter mAdapter;
	/**
	 * Counts from 1; reset to 1 on refresh or menu switch, and raised by onLoadMore before each
	 * page request.
	 */
	private int currentPage = 1;// 当前页数
	/**
	 * Filled from getPageSize(), which the code uses as the number of pages, not as items per
	 * page.
	 */
	private int totalPage;// 总页数
	/**
	 * Holds only typeid, so a refresh fetches the first page.
	 */
	private RequestParams refreshRP;
	/**
	 * Also carries the "p" page parameter, which each load-more overwrites.
	 */
	private RequestParams loadRP;

	/**
	 * Key under which onRefresh stores its response in dataMap and in the cache file.
	 */
	private int currentTypeid;// 当前请求的typeid
	/**
	 * Raw list JSON per typeid; removing a key before putting it again moves it to the end of the
	 * insertion order, which a plain put on an existing key would not do.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();

	/**
	 * 轮转滚动
	 */
	private ViewPager viewPager;
	private ImageView cursorImage;
	/**
	 * Offset the cursor was last moved to, so the next slide animation starts there; with 4 images
	 * on a 1080-pixel screen, page 2 sets it to 540.
	 */
	private int lastCursorImageX;
	/**
	 * Written by ScrollTask on the executor thread and read by mHandler on the main thread.
	 */
	private int currentIndex;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Cleared while a finger is down or moving on the banner, and in onDestroy, so ScrollTask
	 * skips its advance.
	 */
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		initHeader();
		init();
		initBottomMenu();
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		// Starts the chain: menu load, then menuInit, then bodyDataByAsync for the first menu
		// entry.
		menuDataByAsync();
	}

	/**
	 * Title and typeid of the checked menu button, passed to the search screen; null and 0 until a
	 * button is checked.
	 */
	String currTitle;
	int currTypeid;

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) findViewById(R.id.body_titleii)).setText("项目");

		TextView next = (TextView) findViewById(R.id.body_titleiv);
		next.setVisibility(View.VISIBLE);
		next.setText("筛选");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this, YuyueSearchActivity.class);
				intent.putExtra("title", currTitle);
				intent.putExtra("typeid", currTypeid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void initBottomMenu() {
		BottomFragment fragment = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		// Marks the second tab (index 1) of the bottom bar as the current one.
		fragment.setImage(R.id.imageview_tab2, 1);// 您的当前位置是第2个版块
		findViewById(R.id.bottom_tip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsActivity.this, YuyueActivity.class));
			}
		});
	}

	public void menuDataByAsync() {
		// The menu cache has no freshness check, unlike the list cache in bodyDataByAsync, so once
		// stored the menu is reused until the preference is cleared.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String preData = preferences.getString("ayiMenuData", null);
		if (preData != null) {
			Log.i(TAG, "preferences:" + preData);
			menuList = MyGson.getInstance().fromJson(preData, new TypeToken<List<Menu>>() {
			}.getType());
			menuInit();
			// menuInit must run first, because it creates the radio buttons that bodyInit later
			// checks by typeid.
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaAyiMenu", null,
					new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，网络不给力");
				}

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "AsyncHttp:" + content);
					menuList = MyGson.getInstance().fromJson(content, new TypeToken<List<Menu>>() {
					}.getType());

					// 存储到Preferences文件中
					SharedPreferences.Editor editor = preferences.edit();
					// The raw response is stored rather than the parsed list, so a later start
					// parses it again on the cached branch.
					editor.putString("ayiMenuData", content);
					editor.commit();
					menuInit();
					bodyDataByAsync(menuList.get(0).getTypeid());
				}
			});
		}
	}

	public void menuInit() {
		final RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);

		for (Menu menu : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.demo_title_radio, null);
			// Using the typeid as view id lets the checked-change listener treat the checked id as
			// the typeid and find the button with findViewById.
			radioButton.setId(menu.getTypeid());
			radioButton.setText(menu.getName());
			// Each button takes a quarter of the screen width, so four fit across.
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(get_widthPixels() / 4,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// listView is null until bodyInit runs.
				if (listView != null) {
					// Resets the footer text that onLoadMore sets to "精彩待续" once the last page is
					// reached.
					listView.setLoadText("获取更多");
				}

				int id = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) findViewById(id);

				setRefreshAndLoadParams(id);

				currTitle = radioButton.getText().toString();
				currTypeid = id;
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// Lookup order is dataMap first, then the cache file, and only then the network
				// through listView.initRefresh.
				if (dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					Log.i(TAG, dataResponse);
					if (newsList != null) {
						newsList.clear();
					}
					TypeListiii data = MyGson.getInstance().fromJson(dataResponse,
							TypeListiii.class);
					totalPage = data.getPageSize();
					// Back to page 1 of the cached response, even if more pages had been loaded
					// for this type before.
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
				} else if (getFileStreamPath(TAG + id).exists()) {
					String dataResponse = readFile(TAG + id);
					Log.i(TAG, dataResponse);
					if (newsList != null) {
						newsList.clear();
					}
					TypeListiii data = MyGson.getInstance().fromJson(dataResponse,
							TypeListiii.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					// Copies the file contents into dataMap so the next switch to this type skips
					// the file read.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				} else {
					// Leaves the fetch to the list widget, which goes through onRefresh using the
					// refreshRP just built.
					listView.initRefresh();
				}
			}
		});
	}

	private void setRefreshAndLoadParams(int typeid) {
		// Both parameter sets are rebuilt rather than edited, so a "p" left from paging the
		// previous type is dropped.
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		currentTypeid = typeid;
	}

	/*
	 * 异步请求主体数据,typeid为菜单ID
	 */
	protected void bodyDataByAsync(final int typeid) {
		// 如果有缓存
		if (MyUtil.isFileFresh(getFileStreamPath(TAG + typeid), 8.0F)) {
			// When isFileFresh returns true, the file cached under TAG + typeid is shown and no
			// request is made.
			String dataResponse = readFile(TAG + typeid);
			bodyInit(dataResponse);
		} else {
			// A stale or absent file leads to a request for the first page; on success the
			// response is shown and then written under the same name, which renews the file's age
			// for the next check.
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaAyi", rp,
					new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					bodyInit(content);
					writeFile(TAG + typeid, content);
				}
			});
		}
	}

	/*
	 * 异步请求结束,初始化主体数据
	 */
	protected void bodyInit(String content) {
		// 解析返回的数据并初始化列表
		TypeListiii data = MyGson.getInstance().fromJson(content, TypeListiii.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();

		// listView is only looked up here, so every listener that touches it depends on bodyInit
		// having run.
		listView = (XListView) findViewById(R.id.news_list);
		// initViewPager adds the banner as a list header, and this happens before setAdapter,
		// which older Android versions require.
		initViewPager();

		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position counts the header rows above the data, the banner among
				// them; subtracting 2 maps it onto newsList, so position 2 opens item 0.
				initDialog(position - 2);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// refreshRP has no "p" parameter, so this fetches the first page of currentTypeid.
				MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaAyi", refreshRP,
						new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败");
						// 提示用户错误信息
					}

					@Override
					public void onSuccess(String content) {
						if (newsList != null) {
							newsList.clear();
						}
						TypeListiii data = MyGson.getInstance().fromJson(content,
								TypeListiii.class);
						newsList = data.getArticleList();
						// An empty result leaves newsList null, and getCount then reports 0 rows.
						if (newsList == null) {
							show(R.string.listview_null);
						}
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						currentPage = 1;
						totalPage = data.getPageSize();
						listView.setLoadText("获取更多");
						// The fresh response replaces both caches for the current type, so later
						// menu switches show it.
						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, content);
						writeFile(TAG + currentTypeid, content);
					}
				});
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3, calls starting from page 1 fetch pages 2 and 3; the third call
				// only stops the footer and shows "精彩待续".
				if (currentPage < totalPage) {
					currentPage++;
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://service.example/2022gdjz/index.php?s=/java/javaAyi", loadRP,
							new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String content) {
							TypeListiii data = MyGson.getInstance().fromJson(content,
									TypeListiii.class);
							// Later pages are appended to the current list only; dataMap and the
							// file keep just the first page.
							newsList.addAll(data.getArticleList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});

		// Checking the first button fires the listener from menuInit, which loads this typeid
		// through its cache order; listView and mAdapter are already set by this point, as that
		// listener needs.
		int menuTypeId = menuList.get(0).getTypeid();
		final RadioButton rb = (RadioButton) findViewById(menuTypeId);
		rb.setChecked(true);

		// Sets the same values the listener sets, which also covers a button that was already
		// checked, where no change event fires.
		setRefreshAndLoadParams(menuTypeId);
	}

	/*
	 * 轮转滚动图片
	 */
	public void initViewPager() {
		// The banner layout is inflated on its own and attached to the list as a non-selectable
		// header.
		View v = LayoutInflater.from(this).inflate(R.layout.image_flashes, null);
		viewPager = (ViewPager) v.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AutoVpAdapterii(NewsActivity.this, flashes));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Slides the cursor from its last offset to the slot for position; with 1080
				// pixels and 4 images, page 3 ends at 1080 / 4 * 3 = 810, the division happening
				// before the multiply.
				Animation slide = new TranslateAnimation(lastCursorImageX, get_widthPixels()
						/ flashes.size() * position, 0, 0);
				slide.setDuration(100);
				slide.setFillAfter(true);
				cursorImage.startAnimation(slide);
				lastCursorImageX = get_widthPixels() / flashes.size() * position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		cursorImage = (ImageView) v.findViewById(R.id.imageViewi);
		// A 5-pixel-high bar, one image slot wide.
		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(get_widthPixels()
				/ flashes.size(), 5));
		listView.addHeaderView(v, null, false);
		// Only prepares the handler and touch listener; the rotation itself is scheduled in
		// onStart.
		initScheduleThread();
	}

	@SuppressLint("HandlerLeak")
	public void initScheduleThread() {
		// ScrollTask runs off the main thread, so it only posts a message, and this handler moves
		// the pager on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 定时转换viewpager
				viewPager.setCurrentItem(currentIndex);
			}
		};

		// 触摸的时候定时任务停止
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the pager, so swiping still works.
				return false;
			}
		});
	}

	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// 轮播图尚未初始化时跳过本次切换
			if (isContinue && viewPager != null) {
				synchronized (viewPager) {
					// Wraps to 0 after the last image: with 3 images, index 2 becomes 0.
					// flashes.size() is a divisor here, so it must be non-zero.
					currentIndex = (currentIndex + 1) % flashes.size();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ScrollTask from advancing; the executor itself is shut down in onStop.
		isContinue = false;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// A new executor on each start, since one shut down in onStop accepts no new tasks; the
		// first advance comes 1 second after start, then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Shutting down cancels the periodic ScrollTask, so the banner does not advance while the
		// activity is stopped.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/*
	 * 初始化弹出窗口
	 */

	private void initDialog(final int position) {
		// position is an index into newsList, already shifted by the click handler.
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.ayi_dialog);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_image);
		ImageLoader.getInstance().displayImage(
				"http://service.example/2022gdjz/public/images/"
						+ newsList.get(position).getImgurl(), imageView);

		TextView jiaz_name = (TextView) dialog.findViewById(R.id.jiaz_name);
		TextView jiaz_address = (TextView) dialog.findViewById(R.id.jiaz_address);
		TextView jiaz_age = (TextView) dialog.findViewById(R.id.jiaz_age);
		TextView jiaz_exp = (TextView) dialog.findViewById(R.id.jiaz_exp);
		TextView jiaz_num = (TextView) dialog.findViewById(R.id.jiaz_num);
		TextView jiaz_pingcount = (TextView) dialog.findViewById(R.id.jiaz_pingcount);
		TextView ayi_d_name = (TextView) dialog.findViewById(R.id.ayi_d_name);
		TextView ayi_d_edu = (TextView) dialog.findViewById(R.id.ayi_d_edu);
		MarqueeTextView ayi_d_xaddress = (MarqueeTextView) dialog
				.findViewById(R.id.ayi_d_xaddress);
		MarqueeTextView ayi_d_gaddress = (MarqueeTextView) dialog
				.findViewById(R.id.ayi_d_gaddress);
		TextView ayi_d_jl = (TextView) dialog.findViewById(R.id.ayi_d_jl);
		ayi_d_name.setText("姓名：" + newsList.get(position).getAuthor());
		ayi_d_edu.setText("学历：" + newsList.get(position).getTipi());
		ayi_d_xaddress.setText("现居住：" + newsList.get(position).getNote());
		ayi_d_gaddress.setText("工作地点：" + newsList.get(position).getTipii());
		ayi_d_jl.setText("简介：\n" + newsList.get(position).getTipiii());

		// 自定义布局
		CheckBox dialog_check = (CheckBox) dialog.findViewById(R.id.dialog_check);
		final TextView select_count = (TextView) dialog.findViewById(R.id.dialog_select_count);
		Button dialog_btn = (Button) dialog.findViewById(R.id.dialog_btn);

		jiaz_name.setText(newsList.get(position).getTitle());
		jiaz_address.setText(newsList.get(position).getCopyfrom());
		jiaz_age.setText(newsList.get(position).getKeywords() + "岁");
		jiaz_exp.setText(newsList.get(position).getContent() + "年经验");
		// A blank description hides the order count instead of showing "接单次".
		if (newsList.get(position).getDescription().equals("")) {
			jiaz_num.setVisibility(View.GONE);
		} else {
			jiaz_num.setText("接单" + newsList.get(position).getDescription() + "次");
			jiaz_num.setVisibility(View.VISIBLE);
		}
		jiaz_pingcount.setText("查看评价(" + newsList.get(position).getPingcount() + ")");
		jiaz_pingcount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show("很抱歉暂时没有评价");
			}
		});
		ayiManager = AyiManager.getInstance(this);
		// The checkbox starts from whether AyiManager already holds this entry, and the total
		// counts the whole selection, not just this dialog.
		dialog_check.setChecked(ayiManager.hasAyi(newsList.get(position)));
		select_count.setText("合计" + ayiManager.getList().size() + "个");
		dialog_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Each toggle writes straight to AyiManager and then refreshes the total.
					ayiManager.addAyi(newsList.get(position));
				} else {
					ayiManager.removeAyi(newsList.get(position));
				}
				select_count.setText("合计" + ayiManager.getList().size() + "个");
			}
		});

		dialog_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(NewsActivity.this, YuyueActivity.class);
				// Books only this one person: num is 1 and ids is the aid followed by ";".
				intent.putExtra("num", 1);
				intent.putExtra("ids", newsList.get(position).getAid() + ";");
				startActivity(intent);
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Full screen width; the factor 1.0 keeps the value equal to get_widthPixels().
		lp.width = (int) (get_widthPixels() * 1.0); // 宽度
		dialogWindow.setAttributes(lp);
	}

	/*
	 * adapter
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled view without a ViewHolder tag is inflated again instead of reused.
			if (convertView != null) {
				if (convertView.getTag() != null) {
					vh = (ViewHolder) convertView.getTag();
				}
			}
			if (convertView == null || vh == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.news_item_jiaz, null);
				vh = new ViewHolder();
				vh.jiaz_name = (TextView) convertView.findViewById(R.id.jiaz_name);
				vh.jiaz_address = (TextView) convertView.findViewById(R.id.jiaz_address);
				vh.jiaz_age = (TextView) convertView.findViewById(R.id.jiaz_age);
				vh.jiaz_time = (TextView) convertView.findViewById(R.id.jiaz_time);
				vh.jiaz_exp = (TextView) convertView.findViewById(R.id.jiaz_exp);
				vh.jiaz_num = (TextView) convertView.findViewById(R.id.jiaz_num);
				vh.jiaz_haoping = (TextView) convertView.findViewById(R.id.jiaz_haoping);
				vh.ivImage = (ImageView) convertView.findViewById(R.id.news_image);
				convertView.setTag(vh);
			}
			if (newsList != null) {
				vh.jiaz_name.setText(newsList.get(position).getTitle());
				vh.jiaz_address.setText(newsList.get(position).getCopyfrom());
				vh.jiaz_age.setText(newsList.get(position).getKeywords() + "岁");
				vh.jiaz_time.setText(newsList.get(position).getAddtime() + " 更新");
				vh.jiaz_exp.setText(newsList.get(position).getContent() + "年经验");
				// Same blank-description rule as the dialog.
				if (newsList.get(position).getDescription().equals("")) {
					vh.jiaz_num.setVisibility(View.GONE);
				} else {
					vh.jiaz_num.setText("接单" + newsList.get(position).getDescription() + "次");
					vh.jiaz_num.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance().displayImage(
						"http://service.example/2022gdjz/public/images/" + newsList.get(position).getImgurl(),
						vh.ivImage);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads newsList by position instead of going through getItem.
			return null;
		}

		@Override
		public int getCount() {
			// Zero rows while newsList is null.
			return newsList != null ? newsList.size() : 0;
		}
	}

	/**
	 * Kept on each row through setTag, so getView skips findViewById when a row is reused.
	 */
	static class ViewHolder {
		TextView jiaz_name;
		TextView jiaz_address;
		TextView jiaz_age;
		TextView jiaz_time;
		TextView jiaz_exp;
		TextView jiaz_num;
		TextView jiaz_haoping;
		ImageView ivImage;
	}

	AyiManager ayiManager;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Two back presses within 2000 ms exit: a press at 10000 sets exitTime, and a second
			// at 11500 gives 1500, not over 2000, so ExitManager exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				// 将系统当前的时间赋值给exitTime
				exitTime = System.currentTimeMillis();

			} else {
				ExitManager.getInstance().exit();
			}

			// Returning true consumes the back key, so the first press only shows the hint and
			// does not close the screen.
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;

	}
}
