/*
 * At process start, sets up the shared image loader with its default configuration and registers
 * one SDKReceiver, built with the application context, for the two SDK broadcast actions.
 */
package com.rs.jiaz;

import android.app.Application;
import android.content.IntentFilter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rs.jiaz.receiver.SDKReceiver;

/**
 * 初始化图片加载，注册SDK消息的广播接收者
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("permission check error");
		filter.addAction("network error");
		registerReceiver(new SDKReceiver(this), filter);
	}
}
