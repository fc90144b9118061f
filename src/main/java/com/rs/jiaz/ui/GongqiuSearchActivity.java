package com.rs.jiaz.ui;

public class GongqiuSearchActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
