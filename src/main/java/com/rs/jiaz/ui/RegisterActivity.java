package com.rs.jiaz.ui;

public class RegisterActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
