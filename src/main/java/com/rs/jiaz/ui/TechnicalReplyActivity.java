package com.rs.jiaz.ui;

public class TechnicalReplyActivity extends BaseActivity {

	@Override
	protected void init() {
	}
}
