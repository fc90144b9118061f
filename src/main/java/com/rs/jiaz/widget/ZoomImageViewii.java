package com.rs.jiaz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomImageViewii extends ImageView {

	public ZoomImageViewii(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
