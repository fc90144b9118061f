/*
 * Stand-in for the ShareSDK platform's account store (see Platform): no account is stored.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}
}
