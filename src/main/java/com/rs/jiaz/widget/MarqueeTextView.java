/*
 * Single-line text that scrolls as a marquee without stopping, with -1 as the repeat limit meaning
 * repeat forever. It scrolls without holding real focus.
 */
package com.rs.jiaz.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 跑马灯只在有焦点时滚动，所以总说有焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
