package com.rs.jiaz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener l) {
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
	}

	public void setLoadText(String text) {
	}

	public void initRefresh() {
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
