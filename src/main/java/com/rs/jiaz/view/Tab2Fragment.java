/*
 * Shows a plain list of five fixed strings in a ListView built in code, using the platform's
 * one-line list item layout and no layout file.
 */
package com.rs.jiaz.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Tab2Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		String[] data = {"qqqqqqq", "wwwwwwwww", "eeeeeee", "rrrrrrrrr", "ttttttttt"};
		
		// The list itself is the fragment's whole view and is made anew on each call.
		ListView lv = new ListView(getActivity());
		
		lv.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, data));
		return lv;
	}
	
}
