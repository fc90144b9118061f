package com.rs.jiaz.ui;

public class GuestActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
