/*
 * Plays one VOD item named in the "vodData" extra instead of the item the base load would use. It
 * posts for the item list of catalog id vodData[1], parses the reply with MyParse.Parser_movie,
 * and calls play for each item whose id equals vodData[2].
 */
package com.valmelia.activity;

import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;

import org.json.JSONException;

/**
 * 单图视频话题：plays the item that "vodData" names {kind, catalog id, item id}.
 */
public class DianBoNewsActivity extends MovieActivity {

	@Override
	protected void load() {
		// Index 1 is appended to the list address and index 2 is matched against item ids; index 0
		// is not read here.
		final String[] vodData = getIntent().getStringArrayExtra("vodData");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Myurl.movie + vodData[1], new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(DianBoNewsActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// With no matching id nothing plays; if several items match, play runs for
					// each of them and the last one stays.
					for (MovieInfo info : MyParse.Parser_movie(responseInfo.result)) {
						if (info.getId().equals(vodData[2])) {
							play(info);
						}
					}
				} catch (JSONException e) {
					// A reply that is not a JSON array leaves the screen with nothing playing.
					e.printStackTrace();
				}
			}
		});
	}
}
