/*
 * Builds the personal tab: the header opens the settings screen, rows open favourites, orders and
 * login, and a randomly chosen advert from the stored app configuration is shown and linked.
 * onCreate sets the layout, then runs initHeader, init and initBottomMenu in that order. init
 * creates the badge that onResume later fills with the saved-item count from AyiManager, so the
 * count is refreshed each time the screen comes back to the front. onKeyDown takes over the back
 * key for a two-press exit that uses exitTime.
 */
package com.rs.jiaz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rs.jiaz.entity.AppConfig;
import com.rs.jiaz.fragment.BottomFragment;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.AyiManager;
import com.rs.jiaz.util.ExitManager;

public class OptionMyActivity extends BaseActivity {
	private TextView my_msg_list;
	private TextView my_order_list;
	private ImageView option_vip_ic;
	private ImageView option_ad;
	/**
	 * mContext is this activity, used to build the advert intent from inside its click listener.
	 */
	private Context mContext = this;
	/**
	 * Time in ms of the last back press that showed the hint; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	BadgeView badge;
	BadgeView badgeMsg;
	private TextView ayi_selected_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_my);
		initHeader();
		init();

		initBottomMenu();
	}

	/* 初始化 头部栏 */
	private void initHeader() {
		// Both side slots are hidden, leaving only the title and the settings link in
		// body_titleiv.
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) findViewById(R.id.body_titleii)).setText("我的");

		TextView next = (TextView) findViewById(R.id.body_titleiv);
		next.setVisibility(View.VISIBLE);
		next.setText("设置");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OptionMyActivity.this,
						OptionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	protected void init() {
		// The badge is attached to the favourites row and is filled and shown only in initBadge.
		badge = new BadgeView(this, this.findViewById(R.id.ayi_selected_list));

		option_vip_ic = (ImageView) findViewById(R.id.option_vip_ic);
		option_ad = (ImageView) findViewById(R.id.option_ad);
		my_msg_list = (TextView) findViewById(R.id.my_msg_list);
		ayi_selected_list = (TextView) findViewById(R.id.ayi_selected_list);
		my_order_list = (TextView) findViewById(R.id.my_order_list);
		
		/* VIP 图标 */
		option_vip_ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class),100);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		/* 我的消息 */
		my_msg_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show("抱歉，您暂时没有消息");
			}

		});

		/* 我的收藏 */
		ayi_selected_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OptionMyActivity.this,
						SelectedListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		/* 我的订单 */
		my_order_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OptionMyActivity.this,
						YuyueOrderActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		preferences = getSharedPreferences("mydatabase",
				Context.MODE_PRIVATE);
		// configData is the stored app configuration JSON; without it, or with no adverts, the
		// advert view gets no image and no click handler.
		String data = preferences.getString("configData", null);
		if (data != null) {
			
			final AppConfig appConfig = MyGson.getInstance().fromJson(data,
					AppConfig.class);
			if(appConfig.getListAd() != null && !appConfig.getListAd().isEmpty()){
				int adSize = appConfig.getListAd().size();
			    // Math.random is in [0,1), so the truncated product runs from 0 to adSize-1; e.g.
			    // with 3 adverts, 0.72 gives 2.16 and picks index 2.
			    int position = (int) (Math.random() * adSize);
			    System.out.println("ad random " + position);
				String imagePath = appConfig.getListAd().get(position).getImagePath();
				final String urlStr = appConfig.getListAd().get(position).getUrl();
				option_ad.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent intent = new Intent(mContext, FreeWebActivity.class);
						 // Only a non-empty link beginning with http opens FreeWebActivity;
						 // otherwise the tap does nothing.
						 if(!TextUtils.isEmpty(urlStr) && urlStr.startsWith("http")){
	                         intent.putExtra("url", urlStr);
	                         startActivity(intent);
	                      }
	                     
					}
				});
				System.out.println("http://app-host.example/2022gdjz/public/upload/ad/" +imagePath);
				// The configured image path is appended to the upload folder address and loaded
				// into the advert view by ImageLoader.
				ImageLoader.getInstance().displayImage("http://app-host.example/2022gdjz/public/upload/ad/" +imagePath, option_ad);
			}
		}
		

	}
	private void initBadge() {
		
		// The count is the size of AyiManager's current list, so items added or removed on the
		// favourites screen appear on the next resume.
		int ayiNum = AyiManager.getInstance(this).getList().size();
		
		badge.setText(String.valueOf(ayiNum));
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
		badge.show();
	}
	@Override
	protected void onResume() {
		// initBadge runs here, not in onCreate, so the count is recalculated after returning from
		// other screens; the badge already exists because onCreate runs first.
		super.onResume();
		System.out.println("onResume");
		initBadge();
	}

	/* 给 底部栏 选中 */
	private void initBottomMenu() {

		((BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom)).setImage(
				R.id.imageview_tab5, 4);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the ACTION_DOWN of the back key is handled here; other keys get the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
	        // Same 2000 ms window as the settings exit row: a second back within 2000 ms of the
	        // hint exits through ExitManager, and a later one shows the hint again.
	        if ((System.currentTimeMillis() - exitTime) > 2000) {

				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exit();
			}

	        // Returning true consumes the back key, so this screen is never closed by back alone.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
