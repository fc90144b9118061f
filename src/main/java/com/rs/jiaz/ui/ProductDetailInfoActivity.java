/*
 * Shows one product's title, price, description and cover picture, plus an HTML page in a WebView,
 * and lets the user add the product to the purchase car with a flying-picture animation. init
 * reads the "id" extra, builds the views and calls AsyncData. AsyncData parses a locally cached
 * JSON file named id + "_pro" when isFileFresh accepts it; otherwise it fetches the JSON and
 * writes it back to that file, and tapping the title bar refetches and rewrites the same file.
 * initData parses the JSON into a Product, fills the text views and builds proCar, which the car
 * button hands to ProCarManager. Tapping the cover opens the picture gallery for the same id.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rs.jiaz.entity.Product;
import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.ProCarManager;
import com.rs.jiaz.util.MyUtil;

import java.io.File;

/**
 * 产品详细信息页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductDetailInfoActivity extends BaseActivity {
	
	private static final String TAG = "ProductDetailInfoActivity";
	private ImageView cover;
	private TextView title, price, description, car;
	/**
	 * Product id from the launching intent. init reads it before initView and AsyncData use it in
	 * URLs and in the cache file name.
	 */
	private int id;
	/**
	 * Built by initData from the parsed product with quantity 1. It stays null until data arrives,
	 * and the car button adds whatever it holds at click time.
	 */
	private ProductCar proCar;
	private ProCarManager mProCarManager;
	private ImageView icon_car;
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_info);
		
		init();
	}
	
	@Override
	protected void init(){
		// 标题栏处理
		initRight();
		mainTitle.setText("产品详情");
		
		// 采购车图标
		icon_car = (ImageView) findViewById(R.id.titleiii);
		icon_car.setImageResource(R.drawable.car_icon);
		icon_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), CarActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// 标题栏刷新点击事件
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title doubles as a refresh button. Disabling it until a callback runs stops
				// a second tap from starting an overlapping request, and both callbacks restore
				// the text and enable it again.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				
				String url = "http://jiaz.example/2022gdjz/index.php?s=/java/javaProViewInfo/id/" + id;
				MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");
						show("获取失败，请查看网络是否连接好？");
					}
					
					@Override
					public void onSuccess(String s){					
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");	
						show("刷新成功！");	
						
						initData(s);	// 解析	
						// The refreshed JSON replaces the cache file that AsyncData reads, so the
						// next visit can use it.
						writeFile(id + "_pro", s);		// 把文件写到本地
					}	
					
				});	
			}
		});
		
		// id must be set before initView, which loads the WebView with it and passes it on when
		// the cover is clicked; a missing extra gives 0.
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		
		// Only the first load uses this dialog; the title-bar refresh shows no dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");	
		progressDialog.show();
		
		initView();
		
		// 请求数据
		AsyncData();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		cover = (ImageView) findViewById(R.id.pro_info_cover);
		
		// 点击图片
		cover.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailInfoActivity.this, ProductDetailActivity.class);
				intent.putExtra("id", id);			
				// The displayed title becomes the gallery's share text. Before initData runs, it
				// holds the layout's initial text.
				intent.putExtra("title", title.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		price = (TextView) findViewById(R.id.pro_info_price);
		description = (TextView) findViewById(R.id.pro_info_description);
		car = (TextView) findViewById(R.id.pro_info_car);
		car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cover's window coordinates are the start of the flight; setAnim measures the
				// car button the same way to get the end point.
				int[] start_location = new int[2];
				cover.getLocationInWindow(start_location);
				
				// The cast expects the cover's drawable to be a BitmapDrawable, which is what
				// setImageBitmap installs once the picture has loaded.
				Bitmap bitmap = ((BitmapDrawable)cover.getDrawable()).getBitmap();
				ImageView iv = new ImageView(ProductDetailInfoActivity.this);
				// The flying picture is a square a quarter of get_widthPixels() wide, cut from the
				// bitmap's centre. If that width is 1080, daxiao is 270, and an 800x600 bitmap is
				// cut starting at (265, 165).
				int daxiao = get_widthPixels() / 4;
				iv.setImageBitmap(
					Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - daxiao/2, bitmap.getHeight()/2 - daxiao/2, 
						daxiao, daxiao)
				);
				
				setAnim(iv, start_location);
				
				// The car entry is added as soon as the animation starts, not when it ends.
				mProCarManager = ProCarManager.getInstance(ProductDetailInfoActivity.this);
				mProCarManager.addPro(proCar);
			}
		});
		
		webView = (WebView) findViewById(R.id.pro_info_web);
		
		// The page is server HTML, so script, DOM storage, database and app cache are enabled to
		// let it run and reuse cached content. The class-level lint suppression covers the
		// JavaScript setting.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// 开启H5 application cache 功能
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
		});

		// Loading the URL here and returning true keeps link taps inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// The product's HTML view is loaded straight from id, independently of the JSON request.
		webView.loadUrl("http://jiaz.example/2022gdjz/index.php?s=/product/view/id/" + id);		
	}
	
	/**
	 * 请求网络数据
	 */
	private void AsyncData() {
		// The cache name ties each product's JSON to its id; for example, product 42 uses
		// "42_pro". The refresh handler writes under the same name.
		String file_name = id + "_pro";
		File file = getFileStreamPath(file_name);
		
		// 1、读取本地缓存
		if(MyUtil.isFileFresh(file, 8.0f)) {
			progressDialog.dismiss();
			String result = readFile(file_name);
			initData(result);
		} else {	// 2、文件过期，重新请求
			String url = "http://jiaz.example/2022gdjz/index.php?s=/java/javaProViewInfo/id/" + id;
			MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
				}
				
				@Override
				public void onSuccess(String s){
					Log.i(TAG, s);
					progressDialog.dismiss();
					
					initData(s);	// 解析			
					writeFile(id + "_pro", s);
				}	
			});
		}
	}
	
	/**
	 * 解析数据
	 * @param result 返回的JSON结果
	 */
	private void initData(String result) {
		Log.i(TAG, result);
		
		Gson mGson = MyGson.getInstance();
		// Every text field and proCar are filled from this one parsed object.
		Product product = mGson.fromJson(result, Product.class);
		
		// 产品图片			
		// Loaded into the cover itself, unscaled: loadImage's own view is only weakly held, so a
		// garbage collection during the download would drop the picture.
		ImageLoader.getInstance().displayImage("http://jiaz.example/2022gdjz/" + getIntent().getStringExtra("cover"), 
				cover, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build(),
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						cover.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			
			title.setText(product.getTitle());				
			// A price of exactly 0.0 shows the negotiable label instead of a number; 12.5 shows
			// "12.5元".
			price.setText(product.getPrice() == 0.0 ? "面议" : product.getPrice() + "元");
			description.setText(product.getDescription());
			
			// 采购车实体
			proCar = new ProductCar();
			// The cover path comes from the intent extra, matching the picture loaded above.
			proCar.setCover(getIntent().getStringExtra("cover"));
			proCar.setId(product.getId());
			proCar.setNum(1);
			proCar.setPrice(product.getPrice());
			proCar.setTitle(product.getTitle());
	}
	
	/**
	 * Overlay that carries the flying picture; setAnim replaces it with a new layer on every tap.
	 */
	private ViewGroup anim_mask_layout;

	/**     
	 * 创建动画层   
	 * @return 动画层
	 */    
	private ViewGroup createAnimLayout() {        
		// The layer goes on the window's decor view, so the picture can fly across the whole
		// screen and not just within the content layout.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();        
		LinearLayout animLayout = new LinearLayout(this);        
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);        
		animLayout.setLayoutParams(lp);        
		// Integer.MAX_VALUE gives the layer a fixed id.
		animLayout.setId(Integer.MAX_VALUE);        
		animLayout.setBackgroundResource(android.R.color.transparent);        
		rootView.addView(animLayout);        
		return animLayout;    
	}    
	
	/**  
	 * 设置控件在动画层中的起始位置  
	 */    
	
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {        
		int x = location[0];        
		int y = location[1];        
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
		// In a full-screen LinearLayout, the left and top margins place the view at the given
		// window coordinates.
		lp.leftMargin = x;        
		lp.topMargin = y;        
		
		view.setLayoutParams(lp);        
		return view;    
	}    

	private void setAnim(final View v, int[] start_location){

		anim_mask_layout = null;        
		anim_mask_layout = createAnimLayout();        
		// The view is added first; addViewToAnimLayout then replaces its layout params with
		// margins at the start point.
		anim_mask_layout.addView(v);//把动画小球添加到动画层        
		final View view = addViewToAnimLayout(anim_mask_layout,v,start_location); 

		int[] end_location = new int[2];
					
		car.getLocationInWindow(end_location);// car是那个购物车  

		// Both translations are relative to the start point: a cover at (100, 400) and a car at
		// (900, 1700) give endX 800 and endY 1300.
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标    
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标       

		// Horizontal movement is linear while vertical movement accelerates, so the combined path
		// bends instead of running straight.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,0);        
		translateAnimationX.setInterpolator(new LinearInterpolator());        
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数        
		translateAnimationX.setFillAfter(true);    

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);        
		translateAnimationY.setInterpolator(new AccelerateInterpolator());        
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数        
		translateAnimationY.setFillAfter(true);   

		// Fades from 0.9 to 0.2 opacity, speeding up toward the end.
		AlphaAnimation    alphaAnimation=new    AlphaAnimation(0.9f,    0.2f); 
		alphaAnimation.setInterpolator(new    AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);//动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		ScaleAnimation  scaleAnimation  =  new 
				ScaleAnimation(2,1f,  2,1,  Animation.RELATIVE_TO_SELF,  0.5f,Animation.RELATIVE_TO_SELF,0.5f);        
		scaleAnimation.setInterpolator(new LinearInterpolator());        
		scaleAnimation.setRepeatCount(0);// 动画重复执行的次数        
		scaleAnimation.setFillAfter(true);  

		// false lets each child keep its own interpolator; the 800 ms duration set below applies
		// to every child.
		AnimationSet  set  =  new  AnimationSet(false); 

		// With fill-after off for the set, the view does not stay drawn at the car once the
		// animation ends.
		set.setFillAfter(false); 

		set.addAnimation(translateAnimationY); 
		set.addAnimation(translateAnimationX);    

		set.addAnimation(alphaAnimation);    

		set.setDuration(800);// 动画的执行时间         
		view.startAnimation(set);         

		// 动画监听事件        
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override            public void onAnimationStart(Animation animation) {
				// 动画开始，可见  
				v.setVisibility(View.VISIBLE);            
			}
 
			@Override            public void onAnimationRepeat(Animation animation) {                
			}

			@Override 
			public void onAnimationEnd(Animation animation) {  
				// 完毕隐藏控件  
				v.setVisibility(View.GONE);
			}        
		});

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
