/*
 * Image view that drives its own Matrix. fit computes mFitScale and centers the image whenever the
 * drawable or size changes. Pinch and double tap go through zoomTo, and drags translate the
 * matrix. keepInside clamps every new matrix so the image is centered or edge to edge. The pinch
 * detector sees each event first, and the tap and drag detector runs only when no pinch is in
 * progress.
 */
package com.rs.jiaz.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击放大/还原，两指缩放，放大后可拖动
 * 图片先按比例缩到控件内居中，缩放倍数在1倍到MAX_SCALE倍之间。
 */
public class ZoomImageViewii extends ImageView {

	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	// 图片放进控件时的缩放比例
	private float mFitScale;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public ZoomImageViewii(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The factor is applied to the current scale: 1.5 times 1.2 asks for 1.8
						// before zoomTo clamps it.
						zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin keeps float rounding at the fit scale from counting as zoomed.
				// With fit 0.5, scale 0.5 goes to 1.0 and scale 0.7 goes back to 0.5.
				float target = getScale() > mFitScale * 1.01f ? mFitScale : mFitScale * DOUBLE_TAP_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The change is made on a copy and then set back, so keepInside sees the moved
				// image before the view shows it.
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(keepInside(matrix));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new drawable resets zoom. Before layout the width is 0, so fit returns and waits
		// for onSizeChanged.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// 放大时拖动的是图片，不让外面的ViewPager翻页
		if (getParent() != null) {
			// Interception is blocked only while zoomed, with the same 1% margin as the double
			// tap.
			getParent().requestDisallowInterceptTouchEvent(getScale() > mFitScale * 1.01f);
		}
		return true;
	}

	// 按比例缩到控件内并居中
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// A 1080×1920 view and a 2160×1080 image give min(0.5, 1.78) = 0.5, drawn 1080×540 and
		// offset (1920 − 540) / 2 = 690 down.
		mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(mFitScale, mFitScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mFitScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * mFitScale) / 2);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// The x scale stands for the zoom because only uniform scaling and translation are ever
		// applied.
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float x, float y) {
		// mFitScale stays 0 until fit has succeeded once.
		if (getDrawable() == null || mFitScale == 0) {
			return;
		}
		// With fit 0.5 the allowed range is 0.5 to 2.0.
		scale = Math.max(mFitScale, Math.min(scale, mFitScale * MAX_SCALE));
		// postScale multiplies, so the target is turned into a ratio of the current scale.
		float factor = scale / getScale();
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(keepInside(matrix));
	}

	// 图片比控件小的方向居中，大的方向不留空边
	private Matrix keepInside(Matrix matrix) {
		Drawable d = getDrawable();
		if (d == null) {
			return matrix;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// With a 1000 px view and an 800 px image at left 50, dx = 100 − 50 = 50, so the image
		// starts at 100. A wider image with left 30 gets dx −30.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		return matrix;
	}
}
