package com.rs.jiaz.ui;

import android.support.v4.app.FragmentActivity;

public class NewsiiActivity extends FragmentActivity {
}
