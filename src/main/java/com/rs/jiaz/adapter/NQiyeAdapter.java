package com.rs.jiaz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rs.jiaz.entity.Qiye;

import java.util.List;

public class NQiyeAdapter extends BaseAdapter {

	public NQiyeAdapter(Context context, List<Qiye> list) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
