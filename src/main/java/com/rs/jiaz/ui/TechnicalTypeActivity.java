package com.rs.jiaz.ui;

public class TechnicalTypeActivity extends BaseiiActivity {

	@Override
	protected void init() {
	}
}
