/*
 * Adds a panel on the right over the current activity's content. setRightBehindContentView must
 * run after the activity's content view is set; it inflates the panel hidden into
 * android.R.id.content. toggleRightDrawer then flips the panel's visibility with a slide. Calling
 * toggle first finds mRightView null.
 */
package com.rs.jiaz.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 右边侧滑菜单
 * 菜单布局放进Activity的内容区（android.R.id.content），靠右，先隐藏，所以Activity的findViewById能找到它的控件。
 */
public class SimpleSideDrawer {

	// 菜单宽度占屏幕宽度的比例
	private static final float WIDTH_RATIO = 0.75f;
	private static final int DURATION = 250;

	private Activity mActivity;
	private View mRightView;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	public void setRightBehindContentView(int layoutId) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// Passing the parent with attachToRoot false resolves the layout's params, and the panel
		// is attached only by the addView below.
		mRightView = LayoutInflater.from(mActivity).inflate(layoutId, content, false);
		// 菜单上的点击不漏到下面的页面
		mRightView.setClickable(true);
		mRightView.setVisibility(View.GONE);
		// A 720 px screen gives a 540 px panel.
		int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
		content.addView(mRightView, new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/**
	 * 打开或关闭右边菜单
	 */
	public void toggleRightDrawer() {
		Animation slide;
		if (mRightView.getVisibility() == View.VISIBLE) {
			// On closing, visibility becomes GONE at once and the animation draws the slide to the
			// right by the panel's own width.
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			mRightView.setVisibility(View.GONE);
		} else {
			slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			mRightView.setVisibility(View.VISIBLE);
			// bringToFront keeps the panel above views added to the content after it.
			mRightView.bringToFront();
		}
		slide.setDuration(DURATION);
		mRightView.startAnimation(slide);
	}
}
