package com.rs.jiaz.ui;

public class GongQiuListActivity extends BaseiiActivity {

	@Override
	protected void init() {
	}
}
