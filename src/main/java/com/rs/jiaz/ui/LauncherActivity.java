/*
 * Gets the menu list JSON from the "menuData" entry of the "mydatabase" preferences when present,
 * otherwise from the server, and keeps it in dataMenu. It then requests the news for the first
 * menu's typeid, stores that reply in datai and opens MainActivity, finishing the launcher. A
 * failed request only shows a message, so the launcher stays on screen.
 */
package com.rs.jiaz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.Menu;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.util.List;

//从服务器端返回菜单数据并缓存
//参数无

public class LauncherActivity extends BaseActivity {
	private static final String TAG = "LauncherActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launcher);
		init();
	}
	
	@Override
	protected void init(){
		initii();
	}
	
	protected void initii() {
		//从缓存中取出菜单数据
		preferences = getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String dataStr = preferences.getString("menuData", null);
		//缓存中有菜单数据时
		if(dataStr != null){
			dataMenu = dataStr;
			Log.i(TAG, "preferences:" + dataMenu);
			//以第一个Menu的typeid加载首次显示的信息
			List<Menu> menuList = MyGson.getInstance().fromJson(dataMenu, new TypeToken<List<Menu>>(){}.getType());
			initiii(menuList.get(0).getTypeid());
		}
		//缓存中没有菜单数据时
		else{
			MyAsyncHttp.get("http://jiaz.example/2022gdjz/index.php?s=/java/javaGetMenu", null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String content) {
					dataMenu = content;
					Log.i(TAG, "AsyncHttp:" + dataMenu);
					List<Menu> menuList = MyGson.getInstance().fromJson(content, new TypeToken<List<Menu>>(){}.getType());
					// The news request starts before the menu is written to the cache, and a reply
					// that fails to parse throws before anything is cached.
					initiii(menuList.get(0).getTypeid());
					//把菜单数据缓存到SharedPreferences中
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("menuData", content);
					editor.commit();
				}
			});
		}
	}
	
	protected void initiii(int typeid) {
		RequestParams rp = new RequestParams();
		rp.put("typeid", typeid + "");
		MyAsyncHttp.get("http://jiaz.example/2022gdjz/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				show("获取失败，请查看网络是否连接好？");
			}
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				// Stored before MainActivity is started, and the launcher is finished so Back does
				// not return to it.
				datai = content;
				Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
				startActivity(intent);
				LauncherActivity.this.finish();
			}
		});
	}
}
