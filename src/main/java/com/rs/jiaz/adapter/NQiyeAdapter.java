/*
 * List adapter for companies. Each row shows a company's name, its phone and address behind
 * Chinese labels, and its logo, which is fetched from Constant.URL_IMAGE plus the logo name. Rows
 * are recycled through a ViewHolder kept in each row's tag, so the four child views are looked up
 * only once per inflated row.
 */
package com.rs.jiaz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Qiye;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业列表的适配器：标志、名称、电话、地址
 */
public class NQiyeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Qiye> mList;

	/**
	 * list为null时是空列表
	 */
	public NQiyeAdapter(Context context, List<Qiye> list) {
		mContext = context;
		mList = list == null ? new ArrayList<Qiye>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a company only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its holder in the tag. A new row is inflated without
		// attaching it to the parent, because the ListView adds it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nqiye_item, parent, false);
			vh = new ViewHolder();
			vh.ivLogo = (ImageView) convertView.findViewById(R.id.com_image);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.com_title);
			vh.tvTel = (TextView) convertView.findViewById(R.id.com_tel);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.com_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Qiye qiye = mList.get(position);
		vh.tvTitle.setText(qiye.getTitle());
		vh.tvTel.setText("电话：" + qiye.getTel());
		vh.tvAddress.setText("地址：" + qiye.getAddress());
		ImageLoader.getInstance().displayImage(Constant.URL_IMAGE + qiye.getLogo(), vh.ivLogo);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvTel;
		TextView tvAddress;
	}
}
