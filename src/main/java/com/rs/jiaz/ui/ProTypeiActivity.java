package com.rs.jiaz.ui;

public class ProTypeiActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
