/*
 * ListView with a pull-to-refresh header and a load-more footer. dispatchTouchEvent follows
 * vertical moves: at the first row it grows the header by deltaY/1.8 and starts a refresh on
 * release beyond full height; elsewhere it records the direction. The scroll listener starts
 * loading when scrolling stops after an upward move with the last row shown. mPullRefreshing and
 * mPullLoading are set by startRefresh and startLoadMore and cleared only by stopRefresh and
 * stopLoadMore, which callers must call when the listener's work ends.
 */
package com.rs.jiaz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rs.jiaz.guangdong.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 头部（xlistview_header）在构造时加入，是第一个header；底部（xlistview_footer）在第一次允许加载更多时加入。
 */
public class XListView extends ListView {

	// 下拉距离与头部露出高度之比
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no touch baseline yet.
	 */
	private float mLastY = -1;
	// 最近一次滑动是否向上（朝列表末尾）
	private boolean mMoveUp;

	// 头部
	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private String mLoadText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// The header is hidden before it is added, so it never appears at its natural height.
		setVisibleHeight(0);
		// The header is not selectable and takes position 0, so adapter items sit one position
		// later in this list.
		addHeaderView(mHeaderView, null, false);

		// This fills the list's single scroll listener slot; another setOnScrollListener call
		// would replace it and stop load-more on scroll.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 向上滑到了底部就加载更多
				if (scrollState == SCROLL_STATE_IDLE && mMoveUp
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount includes header and footer, so the last-position test holds once
					// the footer row is on screen.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling drops any refresh state and hides the header without notifying the listener.
		if (!enable) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer is created once; later calls only toggle its content visibility, and
		// disabling also ends a load in progress.
		if (enable && mFooterView == null) {
			mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, this, false);
			mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
			mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
			mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
			// Text given to setLoadText before the footer existed is applied here.
			if (mLoadText != null) {
				mFooterHint.setText(mLoadText);
			}
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			addFooterView(mFooterView, null, false);
		}
		if (mFooterView != null) {
			mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
		if (!enable) {
			stopLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示刷新中的头部并开始刷新
	 */
	public void initRefresh() {
		// Nothing happens while disabled or already refreshing, so repeated calls fire onRefresh
		// once per refresh.
		if (mEnablePullRefresh && !mPullRefreshing) {
			startRefresh();
		}
	}

	public void stopRefresh() {
		// The flag is cleared before setVisibleHeight(0), which restores the idle arrow and hint
		// only when not refreshing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// mPullLoading becomes true only in startLoadMore, which requires a footer, so these
			// views exist here.
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setLoadText(String text) {
		mLoadText = text;
		if (mFooterHint != null) {
			mFooterHint.setText(text);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a preceding down takes its own position as the baseline, giving
			// deltaY 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉：露出头部
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// The header follows the finger when at the first row and either already showing
				// or moving down, so dragging back up shrinks it.
				mMoveUp = false;
				// A 36 px move adds 20 px to the header.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				mHeaderArrow.setRotation(getVisibleHeight() > mHeaderHeight ? 180 : 0);
				// Holding the selection at 0 keeps the rows from scrolling while the header grows.
				setSelection(0);
			} else if (deltaY != 0) {
				// Only nonzero moves outside the header update the direction; a zero move keeps
				// the last one.
				mMoveUp = deltaY < 0;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// With a 60 px header, 80 visible refreshes and 40 collapses; a refresh in progress
			// keeps its header as is.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				// 拉过头部高度才刷新
				if (getVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// During a refresh the header rests at exactly its natural height.
		setVisibleHeight(mHeaderHeight);
		mHeaderArrow.setRotation(0);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Loading needs the footer enabled and present and no load running, so touch and footer
		// clicks cannot start a second one.
		if (!mEnablePullLoad || mPullLoading || mFooterView == null) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.INVISIBLE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	// 头部露出的高度：用负的上边距把头部藏起来
	private int getVisibleHeight() {
		// Same padding scheme as the header hide: padding minus mHeaderHeight means 0 visible.
		return mHeaderView.getPaddingTop() + mHeaderHeight;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// While refreshing, a zero height keeps the spinner and loading hint unchanged.
		if (height == 0 && !mPullRefreshing) {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
		mHeaderView.setPadding(0, height - mHeaderHeight, 0, 0);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
