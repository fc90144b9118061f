/*
 * Static helpers for storage state, cache age and time formatting. Each formatter is built per
 * call, so the methods share no state.
 */
package com.rs.jiaz.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
@SuppressLint("SimpleDateFormat")
public class MyUtil {

	/**
	 * 是否有存储卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 缓存文件存在且未超过hours小时时返回true，即可以使用缓存
	 */
	public static boolean isFileFresh(File file, float hours) {
		// The limit is computed in float, so fractional hours work: 0.5 gives 1,800,000 ms. A
		// missing file is never fresh.
		return file.exists() && System.currentTimeMillis() - file.lastModified() < hours * 3600 * 1000;
	}

	/**
	 * 时:分，用于列表的刷新时间
	 */
	public static String get_Hm_Time(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * 月-日，time为秒
	 */
	public static String get_Md_Time(long time) {
		// Times from the server are seconds, and multiplying by 1000 gives the milliseconds Date
		// expects; 90 becomes 90000.
		return new SimpleDateFormat("MM-dd").format(new Date(time * 1000));
	}

	/**
	 * 评论时间，time为秒
	 */
	public static String getCustomTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}
}
