package com.rs.jiaz.ui;

public class YuyueActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
