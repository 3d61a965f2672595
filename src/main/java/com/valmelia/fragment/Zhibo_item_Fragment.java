/*
 * One page of the live screen, showing live channels in a two-column grid. newInstance stores the
 * page position in the arguments, and channels maps that position to entries of the static
 * Zhibo_Activity.arr according to MainActivity.video_all. A tap stores the chosen channel in
 * NewsFragment.movieInfo and opens MovieActivity, which plays it.
 */
package com.valmelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MovieActivity;
import com.valmelia.activity.Zhibo_Activity;
import com.valmelia.adapter.MyAdpter;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;

import java.util.ArrayList;

/**
 * 直播的一个标签页：with the “全部” tab first, tab 0 shows every channel and tab n channel n-1;
 * without it tab n shows channel n. A tap plays the channel in MovieActivity.
 */
public class Zhibo_item_Fragment extends Fragment {

	private static final String ARG_POSITION = "position";

	/**
	 * The position is kept in the arguments, which survive the fragment being recreated, unlike a
	 * field set by a constructor.
	 */
	public static Zhibo_item_Fragment newInstance(int position) {
		Zhibo_item_Fragment f = new Zhibo_item_Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	/* 本页显示的频道 */
	public ArrayList<MovieInfo> channels() {
		// For example, with the "all" tab, position 3 shows arr[2]; without it, position 3 shows
		// arr[3].
		int position = getArguments().getInt(ARG_POSITION);
		ArrayList<MovieInfo> list = new ArrayList<MovieInfo>();
		// Only the exact string "1" removes the "all" tab; any other value keeps position 0 as
		// "all".
		if (MainActivity.video_all.equals("1")) {
			// Zhibo_Activity.arr must already be loaded, because pages index into it directly.
			list.add(Zhibo_Activity.arr.get(position));
		} else if (position == 0) {
			list.addAll(Zhibo_Activity.arr);
		} else {
			list.add(Zhibo_Activity.arr.get(position - 1));
		}
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhibo_item_activity, container, false);
		// The shared layout's spinner and pull-to-refresh are turned off here, since the channels
		// are already loaded.
		view.findViewById(R.id.public_pro_relative).setVisibility(View.GONE);
		view.findViewById(R.id.swipe_container).setEnabled(false);
		final ArrayList<MovieInfo> list = channels();
		GridView grid = (GridView) view.findViewById(R.id.Curstom_gridview);
		grid.setNumColumns(2);
		grid.setAdapter(new MyAdpter(list, getActivity()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Set before the activity starts, because MovieActivity.load reads it in onCreate.
				NewsFragment.movieInfo = list.get(position);
				startActivity(new Intent(getActivity(), MovieActivity.class));
			}
		});
		return view;
	}
}
