/*
 * Stand-in for the ShareSDK sign-in platform (see ShareSDK). The sign-in service can't be had
 * here, so asking for the user's info answers onError, on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	/**
	 * No account is ever authorized here.
	 */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Does nothing, where ShareSDK drops the platform's stored authorization.
	 */
	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Ignored, where in ShareSDK true turns off sign-in through the platform's own app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new Throwable(getName() + " sign-in is not available"));
				}
			}
		});
	}
}
