/*
 * Runs third-party login through ShareSDK. authorize clears any stored account for the platform,
 * registers this object as the platform's listener and requests the user's profile. The platform's
 * callbacks for the user-info action post message codes through UIHandler back to handleMessage,
 * which shows a matching toast. onComplete also passes the user's display name to the listener set
 * with setThirdLoginManagerListener, so that listener must be set before authorize is called.
 */
package com.rs.jiaz.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.rs.jiaz.guangdong.R;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ThirdLoginManager implements Handler.Callback, PlatformActionListener {

	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private ThirdLoginManagerListener mThirdListener;
	private Context mContext;

	public ThirdLoginManager(Context context) {
		// 在使用SDK各个功能之前必须要调用初始化方法，可添加在程序入口
		ShareSDK.initSDK(context);
		mContext = context;

	}

	// 授权
	public void authorize(Platform plat) {
		if (plat == null) {

			return;
		}
		// A platform that already holds a user id has its account removed first, so the profile
		// request below starts without the stored account.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				plat.removeAccount();

			}
		}
		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			// Only the platform name reaches the login message; the user id and profile map are
			// passed along but not placed in it.
			login(platform.getName(), platform.getDb().getUserId(), res);

			System.out.println("onComplete" + res);
			Log.i("onComplete", platform.getName());
		}

		// Sina platforms report the display name under "name" and the others under "nick". This
		// runs for every action, not only for the user-info one.
		if (platform.getName().startsWith("Sina")) {
			mThirdListener.callName(res.get("name").toString());
		} else {
			mThirdListener.callName(res.get("nick").toString());
		}

	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		// The platform name travels as the message object and is filled into the logining string
		// resource in handleMessage.
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public boolean handleMessage(Message msg) {
		String text;
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(mContext, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_LOGIN: {
				text = mContext.getString(R.string.logining, msg.obj);
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(mContext, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			}
				break;
		}

		// Returns false for every code, and unknown codes fall through the switch without a toast.
		return false;
	}

	public void setThirdLoginManagerListener(ThirdLoginManagerListener l) {
		this.mThirdListener = l;
	}

	public interface ThirdLoginManagerListener {

		public void callName(String nickname);
	}
}
