/*
 * Holds one shared list of activities so exit can finish all of them at once. Each activity must
 * register itself through addActivity, and exit empties the list afterwards.
 */
package com.rs.jiaz.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序：记下打开过的Activity，退出时全部关闭
 */
public class ExitManager {

	private static ExitManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized ExitManager getInstance() {
		if (instance == null) {
			instance = new ExitManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
