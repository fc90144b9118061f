package com.rs.jiaz.fragment;

import android.app.Fragment;

public class BottomFragment extends Fragment {

	public void setImage(int imageViewId, int index) {
	}
}
