/*
 * Shows articles by category. init fetches the category menu from menuUrl, and menuInit turns each
 * entry into a radio tab whose view id is its typeid. Checking a tab calls bodyDataByAsync, which
 * loads that category into listView through ArticleAdapter. newsList is written by the load
 * callback and read by the row click listener, so a tapped row always maps to the list loaded most
 * recently. Subclasses reuse the whole flow by changing menuUrl, titleText, detailClass,
 * itemLayout and itemIds.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.Article;
import com.rs.jiaz.entity.Menu;
import com.rs.jiaz.entity.TypeList;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.MyUtil;

import java.util.List;

/**
 * 技术交流：分类标签和所选分类的文章，点击打开文章页面。
 * GongQiuListActivity 用同一套代码，只换菜单、标题、行布局和详细页面。
 */
public class TechnicalTypeActivity extends BaseiiActivity {

	private static final String TAG = "TechnicalTypeActivity";
	/**
	 * These protected fields are read only in init and in later callbacks, so a subclass's own
	 * field initializers, which run before onCreate, can override them.
	 */
	protected String menuUrl = MENU_JISHU;
	protected String titleText = "技术交流";
	protected Class<?> detailClass = TechnicalDetail2Activity.class;
	protected int itemLayout = R.layout.technical_item;
	/**
	 * ArticleAdapter reads indexes 0 to 2, so the array needs at least three ids, all present in
	 * itemLayout.
	 */
	protected int[] itemIds = { R.id.jishu_list_title, R.id.jishu_list_author, R.id.jishu_list_time };

	private ListView listView;
	private List<Article> newsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_type);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText(titleText);

		listView = (ListView) findViewById(R.id.news_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TechnicalTypeActivity.this, detailClass);
				// position indexes newsList directly because this list has no header views. Rows
				// exist only for entries of the newsList that the current adapter was built from.
				intent.putExtra("aid", newsList.get(position).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		MyAsyncHttp.get(menuUrl, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String s) {
				Log.i(TAG, s);
				// The anonymous TypeToken subclass keeps the generic List<Menu> type, so Gson
				// builds Menu objects for each element.
				List<Menu> menuList = MyGson.getInstance().fromJson(s, new TypeToken<List<Menu>>() {
				}.getType());
				menuInit(menuList);
			}
		});
	}

	// 分类标签，按钮的id就是分类的typeid
	private void menuInit(List<Menu> menuList) {
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.demo_title_radio, null);
			// Using typeid as the view id lets the change listener pass checkedId straight to
			// bodyDataByAsync. Two entries with the same typeid would give two buttons with one
			// id.
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName());
			// Each tab is a quarter of the screen width whatever the number of categories; a 720
			// px screen gives 180 px tabs.
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(get_widthPixels() / 4,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				bodyDataByAsync(checkedId);
			}
		});
		// Checking the button itself runs the listener once; RadioGroup.check would run it twice.
		// An empty menu list throws here, as in the other menu screens.
		((RadioButton) rg.getChildAt(0)).setChecked(true);
	}

	// 所选分类的第一页文章
	private void bodyDataByAsync(int typeid) {
		// A new dialog is made for each load, so the shared field always refers to the latest
		// request's dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("typeid", typeid + "");
		MyAsyncHttp.get(NEWS, params, new AsyncHttpResponseHandler() {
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
				// getArticleList can give null. The adapter is still replaced, so the previous
				// rows are cleared, and getCount reports 0 for a null list.
				newsList = MyGson.getInstance().fromJson(s, TypeList.class).getArticleList();
				if (newsList == null) {
					show(R.string.listview_null);
				}
				listView.setAdapter(new ArticleAdapter(TechnicalTypeActivity.this, newsList, itemLayout, itemIds));
			}
		});
	}

	/**
	 * 文章行：标题、作者、日期依次填入ids的三个TextView
	 */
	static class ArticleAdapter extends BaseAdapter {
		private Context context;
		private List<Article> list;
		private int layout;
		private int[] ids;

		ArticleAdapter(Context context, List<Article> list, int layout, int[] ids) {
			this.context = context;
			this.list = list;
			this.layout = layout;
			this.ids = ids;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so getItem and getView are never called for that
			// adapter.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused without re-inflating; all three TextViews are overwritten
			// below, so no text from a previous article stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			}
			// getDate is handled as seconds: get_Md_Time multiplies it by 1000 and formats
			// month-day.
			Article a = list.get(position);
			((TextView) convertView.findViewById(ids[0])).setText(a.getTitle());
			((TextView) convertView.findViewById(ids[1])).setText(a.getAuthor());
			((TextView) convertView.findViewById(ids[2])).setText(MyUtil.get_Md_Time(a.getDate()));
			return convertView;
		}
	}
}
