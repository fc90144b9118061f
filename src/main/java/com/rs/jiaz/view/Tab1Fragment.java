/*
 * Shows a row of category radio buttons above a pull-to-refresh, paged list of articles for the
 * checked category. The menu comes from SharedPreferences when present, or else from the network,
 * and is then saved there. The first category's list is read from its file when MyUtil.isFileFresh
 * accepts it, or else fetched and written to that file. bodyInit must run before tab switches do
 * anything, because the change listener returns early while mAdapter is null. Later switches look
 * in dataMap, then in a file named TAG + typeid, then on the network. Each response that is loaded
 * resets paging and rebuilds the request params used by refresh and load-more.
 */
package com.rs.jiaz.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Article;
import com.rs.jiaz.entity.Menu;
import com.rs.jiaz.entity.TypeList;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.ui.NewsWebActivity;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.XListView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tab1Fragment extends BaseFragment {
	private static final String TAG = "Tab1Fragment";

	/**
	 * Kept across onCreateView calls so the menu, list and adapter built earlier stay in place
	 * when the view is made again.
	 */
	private View rootView;
	private XListView listView;
	/**
	 * Parsed from the menu JSON; entry 0 gives the first list's typeid and the id of the extra
	 * first button.
	 */
	private List<Menu> menuList;
	private List<Article> newsList;
	/**
	 * Both are rebuilt by setRefreshAndLoadParams for the checked type; loadRP also gains a "p"
	 * page value on each load-more.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	private BaseAdapter mAdapter;

	/**
	 * Set from getPageSize on every full load; onLoadMore stops requesting once currentPage
	 * reaches it.
	 */
	private int totalPage;
	private int currentPage = 1;
	/**
	 * onRefresh keys the memory and file caches with this value.
	 */
	private int currentTypeid;

	// In-memory cache of news responses, keyed by type id
	private Map<Integer, String> dataMap = new LinkedHashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.newsii, container, false);
		}

		// A view can have only one parent, so the kept root is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		initRight();
		mainTitle.setText("品牌门业");
		// The kept root view already holds the menu when the view is made again.
		if(menuList == null) {
			menuDataByAsync();
		}
	}

	/**
	 * New param objects are made on each call, so a "p" value left by paging an earlier type is
	 * not sent for the new one.
	 */
	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");

		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");

		currentTypeid = typeid;
	}

	/**
	 * The menu string stored under "qiyeData" has no age check: once it is saved, the network is
	 * not asked for the menu again.
	 */
	public void menuDataByAsync() {
		preferences = getActivity().getSharedPreferences("mydatabase",
				Activity.MODE_PRIVATE);
		String qiyeStr = preferences.getString("qiyeData", null);
		if(qiyeStr != null) {
			Log.i(TAG, "preferences:" + qiyeStr);
			menuList = MyGson.getInstance().fromJson(qiyeStr,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();
			// Needs at least one menu entry, since get(0) is read here and in menuInit and
			// bodyInit.
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			MyAsyncHttp.get("http://news-server.example/2022gdjz/index.php?s=/java/javaQiyeMenu", null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, "AsyncHttp:" + response);
							menuList = MyGson.getInstance().fromJson(response,
									new TypeToken<List<Menu>>() {
									}.getType());

							SharedPreferences.Editor editor = preferences
									.edit();
							// The raw response is stored, so the next start parses the same JSON
							// as this one.
							editor.putString("qiyeData", response);
							editor.commit();

							menuInit();
							bodyDataByAsync(menuList.get(0).getTypeid());
						}
					});
		}
	}

	public void menuInit() {
		// The group is looked up in the activity, not in rootView.
		RadioGroup rg = (RadioGroup) getActivity().findViewById(R.id.demo_menu);
		RadioButton radioButtonOne = (RadioButton) LayoutInflater
				.from(getActivity().getApplicationContext()).inflate(
						R.layout.demo_title_radio, null);
		// The extra first button takes the first entry's pid as its id, and that id is later sent
		// as typeid when it is checked.
		radioButtonOne.setId(menuList.get(0).getPid());
		radioButtonOne.setText("全部");
		// Each button is a quarter of the screen width, so four fit across it.
		radioButtonOne.setLayoutParams(new RadioGroup.LayoutParams(
				get_widthPixels() / 4, RadioGroup.LayoutParams.WRAP_CONTENT));
		rg.addView(radioButtonOne);
		for(Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getActivity().getApplicationContext()).inflate(
					R.layout.demo_title_radio, null);
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					get_widthPixels() / 4, RadioGroup.LayoutParams.WRAP_CONTENT));

			rg.addView(radioButton);
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the body has arrived there is no adapter; bodyInit then checks the first tab.
				if(mAdapter == null) {
					return;
				}
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("加载中……");
				progressDialog.show();

				if(listView != null) {
					listView.setLoadText("获取更多");
				}

				// Button ids are typeids (or the pid for the first button), so the checked id
				// doubles as the request's typeid.
				final int id = group.getCheckedRadioButtonId();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// Lookup order is memory, then file, then network; the first two dismiss the
				// dialog at once.
				if(dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null) {
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(
							dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// Invalidated rather than changed, since the whole list is swapped for another
					// type's data.
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);
				} else if(getActivity()
						.getFileStreamPath(TAG + id).exists()) {
					String dataResponse = readFile(TAG + id);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null) {
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(
							dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(id);

					// Removing before put moves the key to the end of the LinkedHashMap's
					// insertion order; a plain put on an existing key would keep its old place.
					dataMap.remove(id);
					dataMap.put(id, dataResponse);
				} else {
					MyAsyncHttp.get("http://news-server.example/2022gdjz/index.php?s=/java/javaNews", rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									progressDialog.dismiss();
									show("获取失败");
								}

								@Override
								public void onSuccess(String response) {
									progressDialog.dismiss();
									Log.i(TAG, response);
									if(newsList != null) {
										newsList.clear();
									}
									TypeList data = MyGson.getInstance()
											.fromJson(response, TypeList.class);
									totalPage = data.getPageSize();
									currentPage = 1;
									newsList = data.getArticleList();
									mAdapter.notifyDataSetInvalidated();
									setRefreshAndLoadParams(id);

									dataMap.remove(id);
									dataMap.put(id, response);
									// Also written to file, so a later session finds it in the
									// second lookup step.
									writeFile(TAG + id, response);
								}
							});
				}
			}
		});
	}

	/**
	 * The file name is TAG + typeid, for example "Tab1Fragment" + 12 gives "Tab1Fragment12".
	 */
	protected void bodyDataByAsync(final int typeid) {
		// When isFileFresh returns true for the stored file, that file is shown. Otherwise the
		// list is fetched and written to the same file.
		if(MyUtil.isFileFresh(getActivity().getFileStreamPath(TAG + typeid), 24F)) {
			bodyInit(readFile(TAG + typeid));
		} else {
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://news-server.example/2022gdjz/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					bodyInit(response);
					// Written after bodyInit, so the list is on screen before the file write.
					writeFile(TAG + typeid, response);
				}
			});
		}
	}

	/**
	 * Builds the list, its adapter and listeners from the first type's JSON, then checks that
	 * type's button.
	 */
	protected void bodyInit(String response) {
		TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);

		totalPage = data.getPageSize();
		newsList = data.getArticleList();

		// Found in the activity's view tree, like the radio group.
		listView = (XListView) getActivity().findViewById(R.id.news_list);
		listView.setPullLoadEnable(true);

		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), NewsWebActivity.class);
				// The list's positions are one ahead of newsList here, so position 1 opens
				// newsList index 0.
				intent.putExtra("aid", newsList.get(position - 1).getAid());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Reloads page 1 of the current type. The memory and file caches for that type are
				// overwritten with the response, and totalPage follows it.
				MyAsyncHttp.get("http://news-server.example/2022gdjz/index.php?s=/java/javaNews", refreshRP,
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，请查看网络是否连接？");
							}

							@Override
							public void onSuccess(String response) {
								if(newsList != null) {
									newsList.clear();
								}
								TypeList data = MyGson.getInstance().fromJson(
										response, TypeList.class);
								// May be null after this; getCount then reports 0 items.
								newsList = data.getArticleList();
								if(newsList == null) {
									show(R.string.listview_null);
								}
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));

								currentPage = 1;
								totalPage = data.getPageSize();
								listView.setLoadText("获取更多");

								// Refresh replaces the cached first page for the current type,
								// keeping dataMap and the file in line with what is shown.
								dataMap.remove(currentTypeid);
								dataMap.put(currentTypeid, response);
								writeFile(TAG + currentTypeid, response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3 and currentPage 1, two load-mores fetch pages 2 and 3; the
				// third takes the else branch.
				if(currentPage < totalPage) {
					currentPage++;
					// put overwrites the previous "p", so each request carries only the new page
					// number.
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://news-server.example/2022gdjz/index.php?s=/java/javaNews", loadRP,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，请查看网络是否连接？");
								}

								@Override
								public void onSuccess(String response) {
									TypeList data = MyGson.getInstance()
											.fromJson(response, TypeList.class);
									// Appends to the shown list, so the pages accumulate until a
									// refresh or a tab switch replaces newsList.
									newsList.addAll(data.getArticleList());
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});
				} else {
					// No pages remain, so the footer is stopped and its text changed instead of
					// sending a request.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});

		// If this button was not already checked, checking it runs the change listener now that
		// mAdapter is set, so this type also goes through the memory/file/network lookup.
		int typeid = menuList.get(0).getTypeid();
		RadioButton rb = (RadioButton) getActivity()
				.findViewById(typeid);
		// findViewById returns null if no button carries this typeid.
		rb.setChecked(true);

		// Sets currentTypeid and the params used by onRefresh and onLoadMore.
		setRefreshAndLoadParams(typeid);
	}

	/**
	 * Reads newsList directly, so swapping or clearing that field changes what the adapter shows
	 * after a notify call.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty so the ListView can draw before data or after an empty
			// refresh.
			return newsList != null ? newsList.size() : 0;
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
			ViewHolder vh;
			// A recycled view without a holder tag is inflated anew instead of being cast.
			if(convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getActivity()
						.getApplicationContext()).inflate(
						R.layout.news_itemii, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView
						.findViewById(R.id.com_title);
				vh.tvTel = (TextView) convertView.findViewById(R.id.com_tel);
				vh.tvAddress = (TextView) convertView
						.findViewById(R.id.com_address);
				vh.ivImage = (ImageView) convertView
						.findViewById(R.id.com_image);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			vh.tvTitle.setText(newsList.get(position).getTitle());
			// The author and copyfrom fields fill the views named tvTel and tvAddress.
			vh.tvTel.setText(newsList.get(position).getAuthor());
			vh.tvAddress.setText(newsList.get(position).getCopyfrom());
			Log.i(TAG, "" + newsList.get(position).getImgurl());
			// The image URL is a fixed base path plus the article's imgurl.
			ImageLoader.getInstance().displayImage(
					"http://news-server.example/2022gdjz/public/images/" + newsList.get(position).getImgurl(),
					vh.ivImage);
			return convertView;
		}

	}

	/**
	 * Caches the four child views of one row so getView does not repeat findViewById on recycled
	 * rows.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvTel;
		TextView tvAddress;
		ImageView ivImage;
	}

}
