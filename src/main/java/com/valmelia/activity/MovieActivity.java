/*
 * Video player screen that subclasses can feed. onCreate binds the views and then calls load,
 * which by default plays the static NewsFragment.movieInfo; DianBoNewsActivity overrides load to
 * fetch its own item. play records the item in movie, and share later uses it to fill
 * WebActivity's static share fields before it opens the share dialog.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.valmelia.bean.MovieInfo;
import com.valmelia.fragment.NewsFragment;
import com.valmelia.guangping.R;

/**
 * 视频播放：plays NewsFragment.movieInfo; share opens the share sheet for the video.
 */
public class MovieActivity extends Activity {

	protected VideoView video;

	protected TextView name;

	/**
	 * Null until play runs, and share does nothing while it is null.
	 */
	protected MovieInfo movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_activity);
		video = (VideoView) findViewById(R.id.course_custom_videoplay);
		name = (TextView) findViewById(R.id.tv_movie_name);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
		// Called last, after video and name are bound, because play uses both of them.
		load();
	}

	protected void load() {
		// The caller must set NewsFragment.movieInfo before starting this screen, as
		// Zhibo_item_Fragment does.
		play(NewsFragment.movieInfo);
	}

	public void play(MovieInfo info) {
		movie = info;
		name.setText(info.getName());
		video.setVideoURI(Uri.parse(info.getUrl()));
		video.start();
	}

	public void share() {
		if (movie == null) {
			return;
		}
		// The share screen takes these static fields; the video address serves as share_id.
		WebActivity.share_title = movie.getName();
		WebActivity.share_img = movie.getImg();
		WebActivity.share_id = movie.getUrl();
		WebActivity.share_content = movie.getContent();
		Intent it = new Intent(this, Sharedialog_Activity.class);
		it.putExtra("is_video", 1);
		startActivity(it);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is only paused; no code here restarts it on resume.
		video.pause();
	}
}
