/*
 * Pull-to-refresh ScrollView driven from dispatchTouchEvent. A drag that starts at the top reveals
 * the head by half the finger distance, and releasing beyond the head's full height enters the
 * refreshing state and calls the listener. The head is hidden by a negative top padding, and
 * setHeadHeight and getHeadHeight convert between that padding and the visible height. The caller
 * must call onRefreshComplete to end refreshing and collapse the head.
 */
package com.rs.jiaz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.util.MyUtil;

import java.util.Date;

/**
 * 可下拉刷新的ScrollView
 * 唯一的子控件是一个竖直的LinearLayout：上面是刷新头部（elastic_head），下面是addChild加入的内容。
 */
public class ElasticScrollView extends ScrollView {

	// 下拉距离与头部露出高度之比
	private static final float RATIO = 2f;

	private LinearLayout mInner;
	private View mHeadView;
	private View mArrow;
	private View mProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	private int mHeadHeight;
	private float mStartY = -1;
	private boolean mRefreshing;
	private OnRefreshListener mRefreshListener;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInner = new LinearLayout(context);
		mInner.setOrientation(LinearLayout.VERTICAL);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.elastic_head, mInner, false);
		mArrow = mHeadView.findViewById(R.id.head_arrowImageView);
		mProgress = mHeadView.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// The height is read from layout params, so head_contentLayout needs an exact height in
		// its layout; wrap or match values are negative constants.
		mHeadHeight = mHeadView.findViewById(R.id.head_contentLayout).getLayoutParams().height;
		// A top padding of minus the full height pushes the head out of sight, so the visible
		// height starts at 0.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		mInner.addView(mHeadView);
		addView(mInner);
	}

	/**
	 * 内容放在刷新头部下面
	 */
	public void addChild(View child) {
		mInner.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mLastUpdated.setText(getResources().getString(R.string.xlistview_header_last_time)
				+ MyUtil.get_Hm_Time(new Date()));
		setHeadHeight(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts at scroll top; otherwise mStartY stays -1 until the
			// view reaches the top during a move.
			mStartY = getScrollY() == 0 ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			if (getScrollY() != 0) {
				mStartY = -1;
				break;
			}
			// Reaching the top in the middle of a drag takes the current point as the start, so
			// the head grows from 0 instead of jumping.
			if (mStartY == -1) {
				mStartY = ev.getRawY();
			}
			// 在顶部下拉：露出头部
			int height = (int) ((ev.getRawY() - mStartY) / RATIO);
			setHeadHeight(height);
			if (height > mHeadHeight) {
				mTips.setText(R.string.release_to_refresh);
				mArrow.setRotation(180);
			} else {
				mTips.setText(R.string.pull_to_refresh);
				mArrow.setRotation(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (!mRefreshing) {
				// Only a head taller than its natural height starts a refresh: with 100 px, a 220
				// px drag gives 110 and refreshes, while 180 px gives 90 and collapses.
				if (getHeadHeight() > mHeadHeight) {
					mRefreshing = true;
					setHeadHeight(mHeadHeight);
					mArrow.setVisibility(View.GONE);
					mProgress.setVisibility(View.VISIBLE);
					mTips.setText(R.string.refreshing);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else {
					setHeadHeight(0);
				}
			}
			break;
		}
		// Every event is still passed on, so the ScrollView keeps scrolling its content normally.
		return super.dispatchTouchEvent(ev);
	}

	private int getHeadHeight() {
		// The top padding runs from minus mHeadHeight when hidden upwards, so adding mHeadHeight
		// gives the visible height, 0 when hidden.
		return mHeadView.getPaddingTop() + mHeadHeight;
	}

	private void setHeadHeight(int height) {
		// Negative heights from dragging back up are clamped. Height 0 also restores the arrow,
		// spinner and tips to their idle look.
		if (height < 0) {
			height = 0;
		}
		if (height == 0) {
			mArrow.setRotation(0);
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mTips.setText(R.string.pull_to_refresh);
		}
		mHeadView.setPadding(0, height - mHeadHeight, 0, 0);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
