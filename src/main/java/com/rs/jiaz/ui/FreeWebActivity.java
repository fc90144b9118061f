package com.rs.jiaz.ui;

public class FreeWebActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
