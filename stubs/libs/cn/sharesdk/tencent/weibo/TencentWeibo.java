/*
 * Stand-in for the ShareSDK Tencent Weibo platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "TencentWeibo";
	}
}
