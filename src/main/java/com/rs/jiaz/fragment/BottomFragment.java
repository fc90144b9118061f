/*
 * Bottom bar with five tabs. TAB_IDS and TAB_ACTIVITIES are parallel arrays, so tab i starts
 * activity i. The hosting screen calls setImage once the view exists to mark its own tab. From
 * then on, tapping that tab does nothing, while the other tabs start their screens.
 */
package com.rs.jiaz.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.ui.NewsActivity;
import com.rs.jiaz.ui.NewsivActivity;
import com.rs.jiaz.ui.OptionMyActivity;
import com.rs.jiaz.ui.YuyueActivity;
import com.rs.jiaz.ui.YuyueOrderActivity;

/**
 * 底部导航栏：五个版块，当前版块由所在页面用setImage标出
 */
public class BottomFragment extends Fragment implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.main_tab1, R.id.main_tab2, R.id.main_tab3,
			R.id.main_tab4, R.id.main_tab5 };
	private static final Class<?>[] TAB_ACTIVITIES = { NewsivActivity.class, NewsActivity.class,
			YuyueActivity.class, YuyueOrderActivity.class, OptionMyActivity.class };

	// 当前版块，-1为还没有标出
	private int mCurrent = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_bottom_tab_frag, container, false);
		for (int id : TAB_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	/**
	 * 标出当前版块
	 * @param imageViewId 该版块的图标
	 * @param index 第几个版块（从0起）
	 */
	public void setImage(int imageViewId, int index) {
		mCurrent = index;
		// This needs the fragment's view to exist already and index to lie between 0 and 4, or the
		// lookup here fails.
		View tab = getView().findViewById(TAB_IDS[index]);
		tab.setBackgroundResource(R.color.main_tabbar_c);
		getView().findViewById(imageViewId).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Until setImage runs, mCurrent is -1, so every tab, even the one for the current
			// screen, starts a new activity.
			if (v.getId() == TAB_IDS[i] && i != mCurrent) {
				startActivity(new Intent(getActivity(), TAB_ACTIVITIES[i]));
			}
		}
	}
}
