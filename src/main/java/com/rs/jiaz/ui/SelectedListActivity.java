/*
 * Shows the saved candidate list from AyiManager as checkable rows and lets the user either clear
 * the whole list or go on to booking with the ticked candidates. init loads the list into ayiData
 * before building CustomAdapter, whose getView binds each row and updates the selection on every
 * tick or untick. Ticked aids are held in selectedArr, which drives the booking step, and in
 * selectedData, which is only logged. The clear button empties the manager and both selections,
 * then reloads ayiData. The next button passes the ticked aids to YuyueActivity as a count and a
 * joined string.
 */
package com.rs.jiaz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.AyiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedListActivity extends BaseActivity {

	private static final String TAG = "SelectedListActivity";
	private ListView mListview;
	private BaseAdapter mAdapter;
	private List<Ayi> ayiData;
	private TextView selected_next;
	private AyiManager mAyiManager;
	/**
	 * Ticked aids in tick order; it is only written to the log as JSON after each change.
	 */
	private List<Integer> selectedData = new ArrayList<Integer>();
	/**
	 * Ticked aids without repeats; adding an aid that is already here keeps a single entry, and
	 * its iteration order sets the order of ids passed on.
	 */
	private Set<Integer> selectedArr = new HashSet<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_list);

		initHeader();
		init();
	}

	@Override
	protected void init() {
		// ayiData must be set before the adapter is built, because the CustomAdapter constructor
		// sizes mChecked from getCount, which reads ayiData.
		mAyiManager = AyiManager.getInstance(this);
		ayiData = mAyiManager.getList();
		mListview = (ListView) findViewById(R.id.selected_list);
		mAdapter = new CustomAdapter();
		mListview.setAdapter(mAdapter);
	}

	class CustomAdapter extends BaseAdapter {

		/**
		 * One tick flag per row, indexed by position, so a recycled row view can be restored to
		 * the state of the row it now shows.
		 */
		private List<Boolean> mChecked = new ArrayList<Boolean>();

		/**
		 * Every row starts unticked; with a null ayiData, getCount returns 0 and the list stays
		 * empty.
		 */
		public CustomAdapter() {
			for (int i = 0, len = getCount(); i < len; i++)
				mChecked.add(false);
		}

		/**
		 * Rebuilds the flags as one value b per current row, so the size follows the present
		 * getCount.
		 */
		public void setChecked(Boolean b) {
			mChecked.clear();
			for (int i = 0, len = getCount(); i < len; i++)
				mChecked.add(b);
		}

		public List<Boolean> getmChecked() {
			return mChecked;
		}

		public void setmChecked(List<Boolean> mChecked) {
			this.mChecked = mChecked;
		}

		@Override
		public int getCount() {
			return ayiData != null ? ayiData.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder vh;

			// A recycled view is reused only if it carries a holder; otherwise the row is inflated
			// and its child views are cached in the tag so later binds skip the lookups.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_item_jiaz_ii, null);
				vh = new ViewHolder();
				vh.jiaz_name = (TextView) convertView.findViewById(R.id.jiaz_name);
				vh.jiaz_address = (TextView) convertView.findViewById(R.id.jiaz_address);
				vh.jiaz_age = (TextView) convertView.findViewById(R.id.jiaz_age);
				vh.jiaz_exp = (TextView) convertView.findViewById(R.id.jiaz_exp);
				vh.ivImage = (ImageView) convertView.findViewById(R.id.news_image);
				vh.jiaz_select = (CheckBox) convertView.findViewById(R.id.jiaz_select);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			if (ayiData != null) {
				vh.jiaz_name.setText(ayiData.get(position).getTitle());
				vh.jiaz_address.setText(ayiData.get(position).getCopyfrom());
				vh.jiaz_age.setText(ayiData.get(position).getKeywords() + "岁");
				vh.jiaz_exp.setText(ayiData.get(position).getContent() + "年经验");
				// The listener is replaced on every bind, before setChecked runs, so a change
				// fired while the stored state is restored is booked against this position rather
				// than the row the view showed before.
				vh.jiaz_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mChecked.set(position, isChecked);
						if (isChecked) {
							selectedArr.add(ayiData.get(position).getAid());
							selectedData.add(ayiData.get(position).getAid());
						} else {
							selectedArr.remove(ayiData.get(position).getAid());
							// The Integer cast picks List.remove(Object), which drops the first
							// entry equal to the aid; remove(int) would take the aid as an index.
							selectedData.remove((Integer) ayiData.get(position).getAid());
						}
						Log.i(TAG, MyGson.getInstance().toJson(selectedData));
					}
				});

				vh.jiaz_select.setChecked(mChecked.get(position));

				ImageLoader.getInstance().displayImage("http://app.example/2022gdjz/public/images/" + ayiData.get(position).getImgurl(), vh.ivImage);
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView jiaz_name;
		TextView jiaz_address;
		TextView jiaz_age;
		TextView jiaz_exp;
		ImageView ivImage;
		CheckBox jiaz_select;
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectedListActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("候选列表");
		TextView next = (TextView) findViewById(R.id.body_titleiv);
		next.setVisibility(View.VISIBLE);
		next.setText("清空");
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(SelectedListActivity.this).setTitle("提示").setMessage("您是否清空候选列表？ ")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After clearing, ayiData is reloaded from the manager so that
								// getCount follows the emptied list, and no ticked aid is kept.
								if (ayiData != null && ayiData.size() > 0) {
									// This runs only when at least one row is shown, so an empty
									// list never reaches the manager.
									mAyiManager.removeAll();
									selectedArr.clear();
									selectedData.clear();
									ayiData = mAyiManager.getList();
									mAdapter.notifyDataSetChanged();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				alertDialog.show();
			}
		});
		selected_next = (TextView) findViewById(R.id.selected_next);
		selected_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing ticked, only a message is shown; otherwise each aid is followed by
				// a semicolon, so aids 3 and 7 give "3;7;" or "7;3;" depending on set order, with
				// num 2.
				if (selectedArr.size() != 0) {
					StringBuffer sb = new StringBuffer();
					for (Integer i : selectedArr) {
						sb.append(i + ";");
					}
					Intent intent = new Intent(SelectedListActivity.this, YuyueActivity.class);
					intent.putExtra("num", selectedArr.size());
					intent.putExtra("ids", sb.toString());
					startActivity(intent);
				} else {
					SelectedListActivity.this.show("请选择您要的阿姨");
				}
			}
		});
	}
}
