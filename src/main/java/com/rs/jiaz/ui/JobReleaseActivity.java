/*
 * Shows two four-field forms in a ViewPager and posts whichever is submitted to the same release
 * endpoint. The two forms differ only in typeid and in which inputs fill title, author and
 * copyfrom. A cursor image under the two tab labels is placed at startup from the screen width,
 * and a translate animation slides it whenever the page changes. init must call initImageView
 * before initViewPager, because the page-change listener reads offset and bmpW once when it is
 * built, and initViewPager before initView, which looks up fields inside the inflated view1 and
 * view2.
 */
package com.rs.jiaz.ui;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.jiaz.entity.JsonTip;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.util.ArrayList;
import java.util.List;

//用户发布招聘求职

//post function:javaReleaseNews
//parameter:{title,author,copyfrom,description,typeid}

public class JobReleaseActivity extends BaseActivity{
	private static final String TAG = "JobReleaseActivity";
	private ViewPager viewPager;
	private List<View> views;
	private ImageView imageView;
	/**
	 * Left margin in pixels that centres the cursor bitmap inside the first half of the screen;
	 * set by initImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the page the cursor sits under, used as the start point of the next slide.
	 */
	private int currIndex = 0;
	private int bmpW;
	private TextView jobi,jobii;
	private View view1,view2;
	private JsonTip jsonTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_viewpager);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		initImageView();
		initViewPager();
		initView();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.job_view_pager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.member_job_i, null);
		view2 = inflater.inflate(R.layout.member_job_ii, null);
		views.add(view1);
		views.add(view2);
		// The adapter keeps these two inflated views for the life of the activity, so text typed
		// on one page survives switching to the other.
		viewPager.setAdapter(new myViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.job_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tabxyz).getWidth();
		// Each tab gets half the screen width and the bitmap is centred in it; a 1080 px screen
		// and a 100 px bitmap give (540 - 100) / 2 = 220.
		offset = (get_widthPixels() / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	private void initView() {
		jobi = (TextView) findViewById(R.id.job_i);
		jobii = (TextView) findViewById(R.id.job_ii);
		// Tapping a label jumps the pager to that page, which fires onPageSelected and moves the
		// cursor.
		jobi.setOnClickListener(new MyOnClickListener(0));
		jobii.setOnClickListener(new MyOnClickListener(1));
		//Tab1
		final EditText i_qiye = (EditText) view1.findViewById(R.id.job_i_qiye);
		final EditText i_zhiwei = (EditText) view1.findViewById(R.id.job_i_zhiwei);
		final EditText i_address = (EditText) view1.findViewById(R.id.job_i_address);
		final EditText i_info = (EditText) view1.findViewById(R.id.job_i_info);
		final Button i_submit=(Button) view1.findViewById(R.id.job_i_submit);
		i_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field must hold something besides whitespace; otherwise nothing is sent
				// and only the warning is shown.
				if(getEditLength(i_qiye)!=0 && getEditLength(i_zhiwei)!=0 && getEditLength(i_address)!=0 && getEditLength(i_info)!=0){
					// Stays disabled while the request runs so repeated taps cannot post twice;
					// every outcome except success enables it again.
					i_submit.setEnabled(false);
					int typeid=56;
					// Kept in the shared myDialog field so the response callbacks can dismiss it.
					myDialog = new AlertDialog.Builder(JobReleaseActivity.this).setMessage("提交中……").create();
					myDialog.show();
					RequestParams params= new RequestParams();
					// On this form the title comes from zhiwei, the author from qiye and copyfrom
					// from the address field.
					params.put("title", i_zhiwei.getText().toString());
					params.put("author", i_qiye.getText().toString());
					params.put("copyfrom", i_address.getText().toString());
					params.put("typeid", typeid+"");
					params.put("description", i_info.getText().toString());
					MyAsyncHttp.post("http://jiaz.example/2022gdjz/index.php?s=/java/javaReleaseNews", params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
							i_submit.setEnabled(true);
						}
						@Override
						public void onSuccess(String content) {
							Log.i(TAG, content);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(content, JsonTip.class);
							// Only status 1 counts as accepted: the server message is shown and
							// the activity closes; any other status shows the message and leaves
							// the form filled in for another try.
							if(jsonTip.getStatus()==1){
								show(jsonTip.getMessage() + "=-=");
								finish();
							}else{
								show(jsonTip.getMessage());
								i_submit.setEnabled(true);
							}
						}
					});
				}
				else
					show("必填项不能为空！");
			}
		});
		//Tab2
		final EditText ii_address = (EditText) view2.findViewById(R.id.job_ii_address);
		final EditText ii_lx = (EditText) view2.findViewById(R.id.job_ii_lx);
		final EditText ii_zhiwei = (EditText) view2.findViewById(R.id.job_ii_zhiwei);
		final EditText ii_info = (EditText) view2.findViewById(R.id.job_ii_info);
		final Button ii_submit=(Button) view2.findViewById(R.id.job_ii_submit);
		ii_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getEditLength(ii_address)!=0 && getEditLength(ii_lx)!=0 && getEditLength(ii_zhiwei)!=0 && getEditLength(ii_info)!=0){
					ii_submit.setEnabled(false);
					int typeid=57;
					myDialog = new AlertDialog.Builder(JobReleaseActivity.this).setMessage("提交中……").create();
					myDialog.show();
					RequestParams params= new RequestParams();
					// The second form maps its fields differently, with lx going into author, and
					// sends typeid 57 instead of 56.
					params.put("title", ii_zhiwei.getText().toString());
					params.put("copyfrom", ii_address.getText().toString());
					params.put("author", ii_lx.getText().toString());
					params.put("typeid", typeid+"");
					params.put("description", ii_info.getText().toString());
					MyAsyncHttp.post("http://jiaz.example/2022gdjz/index.php?s=/java/javaReleaseNews", params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
							ii_submit.setEnabled(true);
						}
						@Override
						public void onSuccess(String content) {
							Log.i(TAG, content);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(content, JsonTip.class);
							if(jsonTip.getStatus()==1){
								show(jsonTip.getMessage() + "=-=");
								finish();
							}else{
								show(jsonTip.getMessage());
								ii_submit.setEnabled(true);
							}
						}
					});
				}
				else
					show("必填项不能为空！");
			}
		});
	}
	
	/**
	 * Length after trimming, so a field holding only spaces returns 0 and counts as empty.
	 */
	private int getEditLength(EditText editText){
		String str=editText.getText().toString().trim();
		return str.length();
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the cursor's resting spots, one tab width: with the numbers above, 220
		 * * 2 + 100 = 540; computed once when the listener is created.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old page's spot to the new one, e.g. from 0 to 540 when going from
			// page 0 to page 1; currIndex is updated next so the following slide starts here.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// Holds the cursor at the end position after the 200 ms animation instead of snapping
			// back.
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

	private class myViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;
		public myViewPagerAdapter(List<View> mListViews) {
			this.listViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			return listViews.get(position);
		}
		@Override
		public int getCount() {
			return listViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
