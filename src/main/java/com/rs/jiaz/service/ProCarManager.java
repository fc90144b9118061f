/*
 * Holds the shopping cart as a static LinkedList of ProductCar entries, mirrored as JSON in the
 * private "pro_car" preferences under "pruduct_car". The single instance from getInstance loads
 * saved JSON once. Every mutating method edits the list in memory and then writes the whole list
 * back with a synchronous commit, while getList rereads storage and replaces the list. The
 * positions passed to removePro, addNum and subtractNum are indexes into the list as getList last
 * returned it.
 */
package com.rs.jiaz.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.net.MyGson;

import java.util.LinkedList;
import java.util.List;

/**
 * 购物车的管理类
 */
public class ProCarManager {

	private static final String TAG = ProCarManager.class.getSimpleName();
	private Context mContext;
	private static final String PRO_CAR = "pro_car";
	private static final String PRUDUCT_CAR = "pruduct_car";
	private SharedPreferences preferences;
	/**
	 * Shared by all callers, because getList hands out this object; changes made directly through
	 * it are saved only when a later mutating call serializes the list.
	 */
	private static LinkedList<ProductCar> mCarList = new LinkedList<ProductCar>();
	private static ProCarManager carManager;

	private ProCarManager(Context context) {
		mContext = context;
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		String carList = preferences.getString(PRUDUCT_CAR, null);
		if (carList != null) {
			mCarList = MyGson.getInstance().fromJson(carList,
					new TypeToken<LinkedList<ProductCar>>() {
					}.getType());
		}
	}

	public static ProCarManager getInstance(Context context) {
		if (carManager == null) {
			carManager = new ProCarManager(context);
		}
		return carManager;
	}

	public void addPro(ProductCar car) {
		// Adding an id that is already in the cart raises that entry's count instead of adding a
		// row. For example, adding id 7 twice leaves one entry whose num went up by one, and in
		// that case the passed object's own num is not used.
		if (mCarList != null) {
			for (ProductCar pc : mCarList) {
				if (pc.getId() == car.getId()) {
					pc.setNum(pc.getNum() + 1);
					String json = MyGson.getInstance().toJson(mCarList);
					preferences = mContext.getSharedPreferences(PRO_CAR,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove(PRUDUCT_CAR);
					editor.putString(PRUDUCT_CAR, json);
					editor.commit();
					return;
				}
			}
		}
		mCarList.add(car);
		String json = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PRUDUCT_CAR);
		editor.putString(PRUDUCT_CAR, json);
		editor.commit();
	}

	public void removePro(int index) {
		// An index outside 0 to size minus 1 makes LinkedList throw IndexOutOfBoundsException
		// before anything is saved.
		mCarList.remove(index);
		String json = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PRUDUCT_CAR);
		editor.putString(PRUDUCT_CAR, json);
		editor.commit();
	}

	public List<ProductCar> getList() {
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		String carList = preferences.getString(PRUDUCT_CAR, null);
		if (carList != null) {
			mCarList = MyGson.getInstance().fromJson(carList,
					new TypeToken<LinkedList<ProductCar>>() {
					}.getType());
		}
		return mCarList;
	}

	public void removeAll() {
		// An empty cart skips the write entirely.
		if (mCarList.size() != 0) {
			mCarList.clear();
			String json = MyGson.getInstance().toJson(mCarList);
			preferences = mContext.getSharedPreferences(PRO_CAR,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(PRUDUCT_CAR);
			editor.putString(PRUDUCT_CAR, json);
			editor.commit();
		}
	}

	public void addNum(int index) {
		mCarList.get(index).setNum(mCarList.get(index).getNum() + 1);
		String json = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PRUDUCT_CAR);
		editor.putString(PRUDUCT_CAR, json);
		editor.commit();
	}

	public void subtractNum(int index) {
		// Counts never drop below 1: num 3 becomes 2 and num 1 stays 1, and the list is saved
		// either way; removePro is what drops an entry.
		if (mCarList.get(index).getNum() > 1) {
			mCarList.get(index).setNum(mCarList.get(index).getNum() - 1);
		}
		String json = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences(PRO_CAR,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PRUDUCT_CAR);
		editor.putString(PRUDUCT_CAR, json);
		editor.commit();
	}
}
