/*
 * Pager adapter for the rotating banner. Each page is a new center-cropped ImageView that the
 * shared image loader fills from Constant.URL_IMAGE plus one image name from the list. The list is
 * stored as given rather than copied, so its current size is the page count. The caller must call
 * notifyDataSetChanged after changing it.
 */
package com.rs.jiaz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.util.Constant;

import java.util.List;

/**
 * 轮播图片的适配器：每个图片名一页
 */
public class AutoVpAdapterii extends PagerAdapter {

	private Context mContext;
	private List<String> mFlashes;

	public AutoVpAdapterii(Context context, List<String> flashes) {
		mContext = context;
		mFlashes = flashes;
	}

	@Override
	public int getCount() {
		return mFlashes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the ImageView itself, so an identity comparison
		// is enough to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(Constant.URL_IMAGE + mFlashes.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
