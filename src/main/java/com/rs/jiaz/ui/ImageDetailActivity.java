package com.rs.jiaz.ui;

public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
