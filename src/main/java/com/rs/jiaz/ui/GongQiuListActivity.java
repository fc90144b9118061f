/*
 * Reuses TechnicalTypeActivity. The instance initializer sets the 供求 menu, title, detail screen,
 * row layout and ids before onCreate reads them.
 */
package com.rs.jiaz.ui;

import com.rs.jiaz.guangdong.R;

/**
 * 供求信息：与技术交流同一套代码，换成供求菜单，点击打开供求详情
 */
public class GongQiuListActivity extends TechnicalTypeActivity {

	/**
	 * Shared with GongqiuSearchActivity, so search results bind the same three row views.
	 */
	static final int[] ITEM_IDS = { R.id.gongqiu_list_title, R.id.gongqiu_list_author, R.id.gongqiu_list_time };

	{
		menuUrl = MENU_GONGQIU;
		titleText = "供求信息";
		detailClass = GongQiuDetailInfoActivity.class;
		itemLayout = R.layout.gongqiu_item;
		itemIds = ITEM_IDS;
	}
}
