package com.rs.jiaz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChild(View child) {
	}

	public void setonRefreshListener(OnRefreshListener l) {
	}

	public void onRefreshComplete() {
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
