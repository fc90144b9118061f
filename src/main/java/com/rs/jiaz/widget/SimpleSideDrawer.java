package com.rs.jiaz.widget;

import android.app.Activity;

public class SimpleSideDrawer {

	public SimpleSideDrawer(Activity activity) {
	}

	public void setRightBehindContentView(int layoutId) {
	}

	public void toggleRightDrawer() {
	}
}
