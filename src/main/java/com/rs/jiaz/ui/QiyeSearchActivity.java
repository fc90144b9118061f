/*
 * Searches companies by keyword and lists the matches; tapping a match opens its web page. The
 * search button runs check, and only a non-empty trimmed keyword is sent, URL-encoded, to the
 * server. The success callback passes the JSON to bodyInit, which parses a list of Qiye, sets a
 * new NQiyeAdapter and installs the item click handler. bodyInit and the click handler share
 * qiyeListData, which the handler indexes by list position. The back key and the title's left
 * button both close the page with a slide-down animation.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.adapter.NQiyeAdapter;
import com.rs.jiaz.entity.Qiye;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 企业搜索页面
 */
public class QiyeSearchActivity extends BaseActivity {

	private static final String TAG = "QiyeSearchActivity";
	/**
	 * The activity itself, kept as the context for the adapter and for intents built inside
	 * listeners.
	 */
	private Context mContext = this;
	private ListView listView;
	private EditText keywords;
	private View search;
	
	private List<Qiye> qiyeListData;	// ListView数据来源
	private BaseAdapter mAdapter;		// ListView适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_search);
		
		init();
	}

	@Override
	protected void init() {
		// 标题样式
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
			}
		});
		((TextView)findViewById(R.id.body_titleii)).setText("搜索");
		
		keywords = (EditText) findViewById(R.id.pro_keywords);
		// Losing focus runs the same emptiness check as a search, so an empty field shows its
		// warning early.
		keywords.setOnFocusChangeListener(new EditListener());
		
		search = findViewById(R.id.pro_search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()) {
					// A new dialog is created on each search; both callbacks dismiss it.
					progressDialog = new ProgressDialog(QiyeSearchActivity.this);
					progressDialog.setMessage("加载中……");
					progressDialog.show();	
					
					// Uri.encode escapes the keyword because it becomes part of the path; for
					// example, "a b" is sent as "a%20b", so spaces, slashes and Chinese text
					// cannot break the URL.
					String url = "http://jiaz.example/2022gdjz/index.php?s=/java/javaQiyeSearch/keywords/" + Uri.encode(keywords.getText().toString());
					MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，网络不给力");
						}

						@Override
						public void onSuccess(String s) {
							Log.i(TAG, s);
							
							// Parsing and list setup run before the dialog is dismissed and the
							// keyboard is hidden.
							bodyInit(s);
							
							progressDialog.dismiss();
							// 隐藏输入法
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						    // The search button's window token identifies the window whose input
						    // method is closed.
						    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 解析数据，填充控件
	 * @param s 数据
	 */
	protected void bodyInit(String s) {
		Gson mGson = MyGson.getInstance();
		Type listType = new TypeToken<List<Qiye>>(){}.getType();
		// The TypeToken keeps Qiye as the element type for Gson; a body of "null" yields null.
		qiyeListData = mGson.fromJson(s, listType);
		
		listView = (ListView) findViewById(R.id.pro_list);
		// The list view is looked up and a fresh adapter is set on every search, replacing the
		// previous results.
		mAdapter = new NQiyeAdapter(mContext, qiyeListData);
		listView.setAdapter(mAdapter);
		
		// Only a null result shows the no-match message; an empty array gives an empty list and no
		// message.
		if(qiyeListData == null)
			show("很抱歉没有您要搜索的内容，换个关键词试试");
		/**
		 *  企业详细信息
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows shift the positions, so they are subtracted before indexing
				// qiyeListData: with one header, position 1 is item 0.
				int i = position - listView.getHeaderViewsCount();
			
				Intent intent = new Intent(mContext, FreeWebActivity.class);	
				intent.putExtra("qid", qiyeListData.get(i).getQid());
				intent.putExtra("url", qiyeListData.get(i).getUrl());
				
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * 点击返回键
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and closes with the same slide animation as the title
        // button; returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	finish();
			overridePendingTransition(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 检查搜索关键词是否为空
	 * @return 关键词不为空时返回true
	 */
	public boolean check() {
		// Whitespace-only input counts as empty; for example, "   " trims to length 0.
		if(keywords.getText().toString().trim().length() > 0) {
			return true;
		} else {
			show("关键词不能为空-=！");
			return false;
		}
	}
	
	class EditListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only focus loss triggers the check, and its result is ignored here, so it only shows
			// the warning.
			if(!hasFocus) {
				check();
			}
		}
	}
}
