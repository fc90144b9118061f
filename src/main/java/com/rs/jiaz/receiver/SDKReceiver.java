/*
 * Turns two broadcast actions into long toasts shown on the Context given at construction, not on
 * the one passed to onReceive: "permission check error" reports a key check failure and "network
 * error" a network failure, while any other action does nothing.
 */
package com.rs.jiaz.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class SDKReceiver extends BroadcastReceiver {

	private Context mContext;

	public SDKReceiver(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("permission check error")) {

			Toast.makeText(mContext, "key验证出错!", Toast.LENGTH_LONG).show();
		} else if (action.equals("network error")) {
			Toast.makeText(mContext, "网络出错", Toast.LENGTH_LONG).show();
		}
	}
}
