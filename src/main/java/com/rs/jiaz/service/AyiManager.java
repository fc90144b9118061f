/*
 * Keeps the user's chosen Ayi records in a process-wide static list that is mirrored as JSON in
 * the private "ayi" preferences under "ayi_selected". getInstance builds a single instance that
 * holds the first Context it receives, and its constructor loads any saved JSON. Each change made
 * through addAyi, removeAyi or removeAll rewrites the whole list through setCommit. Records are
 * matched only by getAid.
 */
package com.rs.jiaz.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.net.MyGson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户选的阿姨管理类
 */
public class AyiManager {

	private static final String TAG = AyiManager.class.getSimpleName();
	private Context mContext;
	private static final String AYI = "ayi";
	private static final String AYI_SELECTED = "ayi_selected";
	private SharedPreferences preferences;
	/**
	 * Replaced by a LinkedList whenever saved JSON is read, and shared with callers because
	 * getList returns this same object.
	 */
	private static List<Ayi> mAyiList = new ArrayList<Ayi>();
	private static AyiManager mAyiManager;

	private AyiManager(Context context) {
		mContext = context;
		preferences = mContext.getSharedPreferences(AYI, Context.MODE_PRIVATE);
		String sellectList = preferences.getString(AYI_SELECTED, null);
		if (sellectList != null) {
			mAyiList = MyGson.getInstance().fromJson(sellectList,
					new TypeToken<LinkedList<Ayi>>() {
					}.getType());
		}
	}

	public static AyiManager getInstance(Context context) {
		if (mAyiManager == null) {
			mAyiManager = new AyiManager(context);
		}
		return mAyiManager;
	}

	public void addAyi(Ayi target) {

		// Both branches append and save; the loop only rejects a target whose aid is already
		// present, so the list holds at most one entry per aid.
		if (mAyiList.size() != 0) {
			for (Ayi ayi : mAyiList) {
				if (ayi.getAid() == target.getAid()) {
					return;
				}
			}
			mAyiList.add(target);
			String json = MyGson.getInstance().toJson(mAyiList);
			setCommit(json);

		} else {
			mAyiList.add(target);
			String json = MyGson.getInstance().toJson(mAyiList);
			setCommit(json);
		}
	}

	public void removeAyi(Ayi target) {

		if (mAyiList.size() != 0) {
			for (Ayi ayi : mAyiList) {
				if (ayi.getAid() == target.getAid()) {
					mAyiList.remove(ayi);
					String json = MyGson.getInstance().toJson(mAyiList);
					setCommit(json);
					// Leaving the loop right after the removal avoids the
					// ConcurrentModificationException the for-each iterator would throw on its
					// next step, and it drops only the first entry with that aid.
					break;
				}
			}
		}
	}

	public boolean hasAyi(Ayi target) {

		if (mAyiList.size() != 0) {
			for (Ayi ayi : mAyiList) {
				if (ayi.getAid() == target.getAid()) {
					return true;
				}
			}
		}
		return false;
	}

	public List<Ayi> getList() {
		// Rereads storage on every call; with nothing saved, the in-memory list is returned as it
		// is.
		preferences = mContext.getSharedPreferences(AYI, Context.MODE_PRIVATE);
		String sellectList = preferences.getString(AYI_SELECTED, null);
		if (sellectList != null) {
			mAyiList = MyGson.getInstance().fromJson(sellectList,
					new TypeToken<LinkedList<Ayi>>() {
					}.getType());
		}
		return mAyiList;
	}

	public void removeAll() {
		if (mAyiList.size() != 0) {
			mAyiList.clear();
			String json = MyGson.getInstance().toJson(mAyiList);
			setCommit(json);
		}
	}

	private void setCommit(String json) {
		preferences = mContext.getSharedPreferences(AYI, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The key is removed and rewritten in one editor, and commit writes synchronously before
		// returning.
		editor.remove(AYI_SELECTED);
		editor.putString(AYI_SELECTED, json);
		editor.commit();
	}

}
