/*
 * Stand-in for the JPush push service's client, a service that can't be had here: a plain
 * stand-in that lets the app's code run. The service counts screen visits, so resuming and
 * pausing a screen report nothing here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
