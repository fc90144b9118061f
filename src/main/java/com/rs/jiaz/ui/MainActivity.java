/*
 * Home screen with six image tiles, each opening one section screen with a slide-left animation. A
 * badge on the cart view shows how many entries ProCarManager's list holds and hides itself at
 * zero. The count is read in onCreate and again in onRestart. A CarReceiver registered for the
 * "car has products" action also receives the badge and can update it while the activity lives.
 * The receiver is unregistered in onDestroy. Pressing Back twice within two seconds exits through
 * ExitManager.
 */
package com.rs.jiaz.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.receiver.CarReceiver;
import com.rs.jiaz.service.ProCarManager;
import com.rs.jiaz.util.ExitManager;

public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maini);
		init();

		// Runs after setContentView because it looks up the cart view from the inflated layout.
		receiverInit();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		findViewById(R.id.titlei).setVisibility(View.GONE);

		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		iv3 = (ImageView) findViewById(R.id.imageView3);
		iv4 = (ImageView) findViewById(R.id.imageView4);
		iv5 = (ImageView) findViewById(R.id.imageView5);
		iv6 = (ImageView) findViewById(R.id.imageView6);
		// All six tiles share one listener type that dispatches on the clicked view's id.
		iv1.setOnClickListener(new IvClick());
		iv2.setOnClickListener(new IvClick());
		iv3.setOnClickListener(new IvClick());
		iv4.setOnClickListener(new IvClick());
		iv5.setOnClickListener(new IvClick());
		iv6.setOnClickListener(new IvClick());
	}

	private class IvClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Any other id leaves intent null, so the click does nothing.
			switch (v.getId()) {
			case R.id.imageView1:
				intent = new Intent(MainActivity.this, NewsivActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.imageView2:
				intent = new Intent(MainActivity.this, ProTypeiActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.imageView3:
				intent = new Intent(MainActivity.this, NewsiiActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.imageView4:
				intent = new Intent(MainActivity.this, CarActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.imageView5:
				intent = new Intent(MainActivity.this,
						TechnicalTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.imageView6:
				intent = new Intent(MainActivity.this, GongQiuListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}
		}
	}

	private BadgeView badge;

	private void receiverInit() {
		int num = ProCarManager.getInstance(
				MainActivity.this).getList().size();
		badge = new BadgeView(MainActivity.this, findViewById(R.id.main_car));
		badge.setText(num + "");
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		// Hiding at zero keeps a "0" badge off the screen.
		if (num == 0) {
			badge.hide();
		} else {
			badge.show();
		}
		// The receiver holds the badge so it can change the count when a matching broadcast
		// arrives.
		mCarReceiver = new CarReceiver(MainActivity.this, badge);
		registerReceiver(mCarReceiver, new IntentFilter("car has products"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list may have changed while another screen was in front, so the count is read again.
		// badge is already set because onCreate ran before any restart.
		int num = ProCarManager.getInstance(
				MainActivity.this).getList().size();
		badge.setText(num + "");
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		if (num == 0) {
			badge.hide();
		} else {
			badge.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (mCarReceiver != null) {
			unregisterReceiver(mCarReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Starts at 0, so the first Back press always shows the hint: the current time minus 0 is far
	 * above 2000.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time t sets exitTime. A second press at t+1500 gives 1500, not
			// above 2000, so the app exits. A press at t+2500 shows the hint again and restarts
			// the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exit();
			}
			// Returning true consumes Back, so the default handling that would finish the activity
			// does not run.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Null until receiverInit runs, which is why onDestroy checks it before unregistering.
	 */
	private CarReceiver mCarReceiver;
	
}
