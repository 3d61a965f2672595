/*
 * Main screen, a grid of the modules passed in the "array" extra. Each cell shows the module's
 * name and the icon that BitmapUtils loads for it. A tap opens the module's uRLADR in WebActivity.
 * video_all is a static switch that the live page reads.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.MainInfo;
import com.valmelia.guangping.R;

import java.util.ArrayList;

/**
 * 主界面：shows the modules WelcomeActivity hands over in "array"; a tap opens the module's page.
 */
public class MainActivity extends Activity {

	/* "1": 直播、点播不显示“全部” */
	public static String video_all = "0";

	ArrayList<MainInfo> modules;

	BitmapUtils bit;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A missing extra gives an empty grid instead of a crash.
		modules = (ArrayList<MainInfo>) getIntent().getSerializableExtra("array");
		if (modules == null) {
			modules = new ArrayList<MainInfo>();
		}
		// One BitmapUtils instance loads the icons for all cells.
		bit = new BitmapUtils(this);
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return modules.size();
			}

			public Object getItem(int position) {
				return modules.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// A recycled cell is reused, and its name and icon are set on every call, so it
				// never keeps the previous module's content.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				}
				((TextView) view.findViewById(R.id.tv_item)).setText(modules.get(position).getMdtpyename());
				bit.display((ImageView) view.findViewById(R.id.iv_item), modules.get(position).getMdico());
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(MainActivity.this, WebActivity.class);
				// The module's address is passed to WebActivity unchanged, under "url".
				it.putExtra("url", modules.get(position).getuRLADR());
				startActivity(it);
			}
		});
	}
}
