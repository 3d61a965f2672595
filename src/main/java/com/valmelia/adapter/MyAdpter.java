/*
 * Grid adapter over a list of VOD or live items, each cell showing the item's name and poster. A
 * poster address is built by putting Myurl.url_shiping_img in front of the item's img, so img
 * holds a path relative to that base.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

import java.util.ArrayList;

/**
 * 点播、直播宫格：poster and name of each item.
 */
public class MyAdpter extends BaseAdapter {

	/**
	 * The caller's list is kept as it is; the grid shows later changes only after it is refreshed.
	 */
	private final ArrayList<MovieInfo> list;
	private final Context context;
	private final BitmapUtils bitmapUtils;

	public MyAdpter(ArrayList<MovieInfo> list, Context context) {
		this.list = list;
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A cell is inflated only when no recycled one is given, but its name and poster are
			// set on every call.
			view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_item)).setText(list.get(position).getName());
		// The base and img are joined with no separator, so one of the two must supply the slash.
		bitmapUtils.display((ImageView) view.findViewById(R.id.iv_item), Myurl.url_shiping_img + list.get(position).getImg());
		return view;
	}
}
