/*
 * Stand-in for the ShareSDK one-key share dialog (see cn.sharesdk.framework.ShareSDK): the share
 * service can't be had here, so the title, text and picture address go to Android's own
 * ACTION_SEND chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This and the other empty setters keep nothing, where OnekeyShare passes them on to the
	 * chosen platform.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDialogMode() {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null ? text : text + "\n" + imageUrl);
		context.startActivity(Intent.createChooser(send, title));
	}
}
