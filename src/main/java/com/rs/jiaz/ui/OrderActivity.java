package com.rs.jiaz.ui;

public class OrderActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
