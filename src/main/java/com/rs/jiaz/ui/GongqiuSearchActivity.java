/*
 * Searches 供求 entries by keyword. check rejects blank input, and the keyword is then appended to
 * GONGQIU_S. The JSON answer is parsed into Article summaries and shown through
 * TechnicalTypeActivity.ArticleAdapter, using GongQiuListActivity's row layout and ids. Tapping a
 * row opens GongQiuDetailInfoActivity with that entry's aid. Each search replaces dataList, and
 * the row click listener reads it.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.entity.Article;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.util.List;

/**
 * 供求搜索页面
 */
public class GongqiuSearchActivity extends BaseActivity {

	private static final String TAG = "GongqiuSearchActivity";
	private ListView listView;
	private EditText keywords;
	private View search;
	private List<Article> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_search);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// This runs right after finish, so the closing screen uses the bottom slide
				// animations instead of the default ones.
				overridePendingTransition(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("供求搜索");

		keywords = (EditText) findViewById(R.id.pro_keywords);
		listView = (ListView) findViewById(R.id.pro_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GongqiuSearchActivity.this, GongQiuDetailInfoActivity.class);
				// The position indexes dataList directly, so the adapter's row order must match
				// the list order.
				intent.putExtra("aid", dataList.get(position).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		search = findViewById(R.id.pro_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					// Each search makes a new dialog, and both the failure and the success
					// callbacks dismiss it.
					progressDialog = new ProgressDialog(GongqiuSearchActivity.this);
					progressDialog.setMessage("加载中……");
					progressDialog.show();
					// The keyword is a path segment, so it is URI-encoded.
					MyAsyncHttp.get(GONGQIU_S + Uri.encode(keywords.getText().toString()), null,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error, String content) {
									Log.i(TAG, "onFailure");
									progressDialog.dismiss();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String s) {
									Log.i(TAG, s);
									progressDialog.dismiss();
									// A search without results answers null.
									dataList = MyGson.getInstance().fromJson(s, new TypeToken<List<Article>>() {
									}.getType());
									// Setting a new adapter on every answer replaces the rows left
									// by the previous search.
									listView.setAdapter(new TechnicalTypeActivity.ArticleAdapter(GongqiuSearchActivity.this,
											dataList, R.layout.gongqiu_item, GongQiuListActivity.ITEM_IDS));
									if (dataList == null)
										show("很抱歉没有您要搜索的内容，换个关键词试试");
									// The keyboard is hidden only after a successful answer. On
									// failure it stays open for another try.
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
								}
							});
				}
			}
		});
	}

	/**
	 * 检查搜索关键词是否为空
	 */
	public boolean check() {
		// Trimming makes input of only spaces count as empty, but the untrimmed text is what gets
		// sent.
		if (keywords.getText().toString().trim().length() > 0) {
			return true;
		} else {
			show("关键词不能为空-=！");
			return false;
		}
	}
}
