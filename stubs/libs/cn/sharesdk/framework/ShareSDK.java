/*
 * Stand-in for the ShareSDK sharing and sign-in service, which can't be had here: a plain
 * stand-in that lets the app's code run. Sharing hands the text to Android's own ACTION_SEND
 * chooser (see OnekeyShare); third-party sign-in is not available and answers with an error
 * (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty, where ShareSDK sets itself up here.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
