/*
 * Shows a product's pictures as a swipeable gallery and keeps a share link pointing at the picture
 * on screen. onCreate shows a progress dialog and calls init. init wires the share button and
 * calls initData, which fetches a JSON string array of picture paths for the "id" extra; on
 * success initView attaches the adapter and the page listener. The adapter, initView and
 * onPageSelected all read productPics, so it must be set before the adapter is created. Each page
 * turn rewrites imageUrl and the "n/total" counter.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.widget.ZoomImageViewii;

import java.lang.reflect.Type;

/**
 * 产品图片
 */

public class ProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private static final String TAG = "ProductDetailActivity";
	private ViewPager viewPager;
	private TextView pageText;
	/**
	 * Relative picture paths parsed from the server's JSON array. It is null until the request
	 * succeeds, and every position the pager or the page listener uses is an index into it.
	 */
	private String[] productPics;
	private String imageUrl;		// 用来构建产品的分享链接
	private int id;					// 产品的Id
	private ImageView pageInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.product_details);
		
		// The dialog is shown before init so it covers the network request; both the failure and
		// the success callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}
	
	@Override
	protected void init() {
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageInfo = (ImageView) findViewById(R.id.page_info);
		pageInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imageUrl is read at click time, so it is whatever initView or onPageSelected set
				// last, and it is null before any picture is loaded. The intent's title is passed
				// as both share arguments.
				showShare(getIntent().getStringExtra("title"), 
						getIntent().getStringExtra("title"),
						imageUrl);
			}
		});
		
		initData();
	}
	
	/**
	 * 请求数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// Defaults to 0 when the launching intent carries no id, and that 0 is still put into the
		// request path.
		id = intent.getIntExtra("id", 0);
		String url = "http://jiaz.example/2022gdjz/index.php?s=/java/javaProView/id/" + id;
		
		MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接？");
			}
			
			@Override
			public void onSuccess(String s){	
				progressDialog.dismiss();
				Log.i(TAG, s);
				
				// 数据结构为数组
				Gson mGson = MyGson.getInstance();
				// The TypeToken gives Gson the array type, so the body must be a JSON array of
				// strings, such as ["up/pic_1.jpg","up/pic_2.jpg"].
				Type listType = new TypeToken<String[]>(){}.getType();
				productPics = mGson.fromJson(s, listType);
				
				// Views are built only after productPics is set, because the adapter's getCount
				// and instantiateItem read it.
				initView();				// 初始化控件
			}
			
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		// The share link starts at the first picture, with "pic_" rewritten to "img_", e.g.
		// "up/pic_7.jpg" becomes "up/img_7.jpg". A product without pictures has none to share.
		if (productPics.length > 0)
			imageUrl = "http://jiaz.example/2022gdjz/" + productPics[0].replace("pic_", "img_");
		// The counter starts at page 1 because the pager opens on position 0; with 2 pictures it
		// reads "1/2".
		pageText.setText("1/" + productPics.length);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		// Uses the same "pic_" to "img_" rule as initView, for the newly selected page, so sharing
		// follows the picture on screen. For position 1 of 3 the counter becomes "2/3".
		imageUrl = "http://jiaz.example/2022gdjz/" + productPics[currentPage].replace("pic_", "img_");		
		pageText.setText((currentPage + 1) + "/" + productPics.length);
	}
	
	/**
	 * Builds one zoomable page per picture path. Each page's view is also its key object, which
	 * isViewFromObject and destroyItem rely on.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, position + "");
			// Inflated with a null parent and then added to the container by hand, because the
			// pager needs the view attached before instantiateItem returns it.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.zoom_image_layout, null);	
			ZoomImageViewii zoomImageView = (ZoomImageViewii)view.findViewById(R.id.zoom_image_view);
			
			// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves each picture's
			// memory. Memory and disc caching let a revisited page load without a new download.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			
			// Loads the "img_" variant of the path, the same rewrite that builds the share link.
			ImageLoader.getInstance().displayImage(
					"http://jiaz.example/2022gdjz/" + productPics[position].replace("pic_", "img_"), 
					zoomImageView,
					options);
			
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return productPics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
		
	}
}
