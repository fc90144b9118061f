/*
 * Company directory with two tabs in one container. onCreate adds both fragments under the tags
 * tab1 and tab2, and each tab button's TabClick shows one tag and hides the other. The activity
 * also registers itself with ExitManager.
 */
package com.rs.jiaz.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.view.Tab1Fragment;
import com.rs.jiaz.view.Tab2Fragment;

/**
 * 企业名录：两个标签页，Tab1Fragment（企业，带右侧菜单）在前，Tab2Fragment在后
 */
public class NewsiiActivity extends FragmentActivity {

	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabiii);
		ExitManager.getInstance().addActivity(this);

		fm = getSupportFragmentManager();
		// Both fragments stay added and are only shown or hidden, so Tab1Fragment builds its
		// menu and drawer once. After a re-creation the fragment manager brings them back itself.
		if (savedInstanceState == null) {
			Tab2Fragment tab2 = new Tab2Fragment();
			fm.beginTransaction().add(R.id.realtabcontent, new Tab1Fragment(), "tab1")
					.add(R.id.realtabcontent, tab2, "tab2").hide(tab2).commit();
		}
		findViewById(R.id.tab01).setOnClickListener(new TabClick("tab1", "tab2"));
		findViewById(R.id.tab02).setOnClickListener(new TabClick("tab2", "tab1"));
	}

	private class TabClick implements View.OnClickListener {
		private String show, hide;

		TabClick(String show, String hide) {
			this.show = show;
			this.hide = hide;
		}

		@Override
		public void onClick(View v) {
			// These tags must match the ones used in onCreate, since findFragmentByTag returns
			// null for an unknown tag.
			fm.beginTransaction().show(fm.findFragmentByTag(show))
					.hide(fm.findFragmentByTag(hide)).commit();
		}
	}
}
