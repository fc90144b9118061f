package com.rs.jiaz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class AutoVpAdapterii extends PagerAdapter {

	public AutoVpAdapterii(Context context, List<String> flashes) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
