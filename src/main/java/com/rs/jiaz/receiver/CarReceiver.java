/*
 * Keeps a cart badge in step with broadcasts. When an intent with the action "car has products"
 * arrives, its "num" extra becomes the badge text in 11sp at the top right. The badge is hidden
 * for zero and shown otherwise, and other actions are ignored.
 */
package com.rs.jiaz.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.readystatesoftware.viewbadger.BadgeView;

@SuppressLint("ShowToast")
public class CarReceiver extends BroadcastReceiver {

	private BadgeView mBadge;
	private Context mContext;

	public CarReceiver(Context mContext, BadgeView mBadge) {
		this.mContext = mContext;
		this.mBadge = mBadge;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("car has products")) {

			// A missing "num" extra reads as 0, so the badge is hidden rather than showing a
			// count.
			int num = intent.getIntExtra("num", 0);
			mBadge.setText(num + "");
			mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			mBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			if (num == 0) {
				mBadge.hide();
			} else {
				mBadge.show();
			}
		}
	}
}
