/*
 * Runs the update check first and continues only when the UpdateManager listener reports checked,
 * at which point it builds the Intent for NewsActivity and calls init. init reads the config JSON
 * from the "configData" preference entry or, when that is absent, from the server. It refills the
 * shared flashes list, sets tel, then starts NewsActivity and finishes. The cached path waits 1000
 * ms before leaving; the network path leaves as soon as the reply is handled.
 */
package com.rs.jiaz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.entity.AppConfig;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.UpdateManager;

//从服务器端返回配置数据并缓存
//参数无

public class LauncheriiActivity extends BaseActivity {
	private static final String TAG = "LauncheriiActivity";
	private UpdateManager mUpdaManager;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.launcher);
		//检查更新
        mUpdaManager = new UpdateManager(this);
        mUpdaManager.checkUpdate();
        mUpdaManager.setUpdateManagerListener(new UpdateManager.UpdateManagerListener() {
			@Override
			public void checked() {
				// Built before init because both branches of init start this Intent.
				intent = new Intent(LauncheriiActivity.this, NewsActivity.class);
				init();
			}
		});
	}
	
	@Override
	protected void init() {
		//从缓存中取出配置数据
		preferences = getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String dataStr = preferences.getString("configData", null);
		//清空存储轮播图数据
		flashes.clear();
		//缓存中有配置数据时
		if(dataStr != null){
			Log.i(TAG, dataStr);
			AppConfig appConfig = MyGson.getInstance().fromJson(dataStr, AppConfig.class);
			for(String str : appConfig.getFlash())
				flashes.add(str);
			tel = appConfig.getTel();
			// The one-second delay keeps the launcher layout visible on the cached path, where
			// there is no network wait.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	startActivity(intent);
	        		LauncheriiActivity.this.finish();
	            }
	        }, 1000);
		}
		//缓存中没有配置数据时
		else{
			MyAsyncHttp.get("http://jiaz.example/2022gdjz/index.php?s=/java/javaConfig", null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，网络阻塞");
				}
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					// Parsed before it is cached, so an answer that does not parse is not kept
					AppConfig appConfig = MyGson.getInstance().fromJson(content, AppConfig.class);
					for(String str : appConfig.getFlash())
						flashes.add(str);
					//把缓存原有内容清除，更新缓存数据
					SharedPreferences.Editor editor = preferences.edit();
					// Removing and putting the same key in one editor leaves only the new reply in
					// the cache after commit.
					editor.remove("configData");
					editor.putString("configData", content);
					editor.commit();
					tel = appConfig.getTel();
					//进入主界面
					startActivity(intent);
					LauncheriiActivity.this.finish();
				}
			});
		}
	}
}
