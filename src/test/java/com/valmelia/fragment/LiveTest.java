/*
 * Robolectric tests for Zhibo_Activity's channel list and its Zhibo_item_Fragment pages. The
 * activity fetches the list from Myurl.zhibo, caches the raw answer under zhibo_all in the user
 * prefs, and reads that cache when the server is down. When neither source gives a channel list it
 * shows img_error, and a tap on that image asks again. MainActivity.video_all is shared static
 * state that decides whether an all-channels tab comes first, so it is reset before and after each
 * test.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.valmelia.Drive;
import com.valmelia.Steps;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MovieActivity;
import com.valmelia.activity.Zhibo_Activity;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {

    Drive drive = new Drive();

    @Before
    public void on() {
        MainActivity.video_all = "0";
    }

    @After
    public void off() throws Exception {
        Drive.server(false);
        MainActivity.video_all = "0";
    }

    /**
     * Starts a new Zhibo_Activity; one test opens several in turn.
     */
    Zhibo_Activity open() throws Exception {
        return drive.start(new Intent(RuntimeEnvironment.getApplication(), Zhibo_Activity.class));
    }

    /**
     * Waits for the tab strip, which appears once a channel list is shown, then runs 100 ms more
     * so the pages and their grids are in place.
     */
    void shown(Zhibo_Activity live) throws Exception {
        drive.until(() -> live.findViewById(R.id.category_strip) != null);
        drive.run(100);
    }

    static List<String> names(List<MovieInfo> list) {
        List<String> names = new ArrayList<>();
        for (MovieInfo m : list) {
            names.add(m.getName());
        }
        return names;
    }

    String cachedAnswer() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("zhibo_all", "");
    }

    @Test
    public void channelsLoadAsTabsWithGridsAndATapPlays() throws Exception {
        Drive.server(true);
        Zhibo_Activity live = open();
        shown(live);
        assertTrue(cachedAnswer().contains("新闻频道"));
        // With video_all 0 the all tab comes before the two channels, and the first grid shows
        // both channels.
        assertEquals(Arrays.asList("全部", "综合频道", "新闻频道"), VodTest.tabs(live.findViewById(R.id.category_strip)));
        GridView grid = Steps.find(live.getWindow().getDecorView(), GridView.class, 0);
        assertEquals(2, grid.getAdapter().getCount());

        // tab:0:2 selects the third tab of the first strip; after the pager settles, the first
        // GridView is looked up again and holds one channel.
        Steps.run(drive, "tab:0:2");
        drive.run(1000);
        grid = Steps.find(live.getWindow().getDecorView(), GridView.class, 0);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping that single item opens MovieActivity playing the channel's m3u8 stream.
        Steps.run(drive, "tap:0");
        drive.run(50);
        VideoView video = drive.top().findViewById(R.id.course_custom_videoplay);
        assertTrue(drive.top() instanceof MovieActivity);
        assertEquals("http://127.0.0.1:8765/live/l2.m3u8", shadowOf(video).getVideoURIString());
    }

    @Test
    public void serverDownShowsTheCachedList() throws Exception {
        Drive.server(true);
        // The cache is filled with the server's real answer before the server goes down, so the
        // tabs can only come from prefs.
        try (InputStream in = new URL(Myurl.zhibo).openStream()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                    .putString("zhibo_all", new String(in.readAllBytes(), StandardCharsets.UTF_8)).commit();
        }
        Drive.server(false);
        Zhibo_Activity live = open();
        shown(live);
        assertEquals(Arrays.asList("全部", "综合频道", "新闻频道"), VodTest.tabs(live.findViewById(R.id.category_strip)));
    }

    @Test
    public void noUsableCacheShowsTheErrorImageAndItsTapAsksAgain() throws Exception {
        // With no server and no cache, the error image shows and the progress overlay is hidden.
        Zhibo_Activity live = open();
        drive.until(() -> live.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.public_pro_relative).getVisibility());

        // A cache of [{}], an array holding one empty object, also leads to the error image; once
        // the server is up, tapping the image loads and shows the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("zhibo_all", "[{}]").commit();
        Zhibo_Activity shortCache = open();
        drive.until(() -> shortCache.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);

        Drive.server(true);
        shortCache.findViewById(R.id.img_error).performClick();
        shown(shortCache);
    }

    @Test
    public void answerOrCacheThatIsNoChannelListShowsTheErrorImage() throws Exception {
        Drive.server(true);
        String list = Myurl.zhibo;
        Myurl.zhibo = Myurl.root + "pages/news.html"; // the server answers a page, not the list
        // Myurl.zhibo is a static field, so it is restored in finally even if the wait fails, and
        // later tests see the real list URL.
        try {
            Zhibo_Activity live = open();
            drive.until(() -> live.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, live.findViewById(R.id.public_pro_relative).getVisibility());
        } finally {
            Myurl.zhibo = list;
        }
        Drive.server(false);
        Zhibo_Activity cached = open(); // the cache holds that page now
        drive.until(() -> cached.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cached.findViewById(R.id.public_pro_relative).getVisibility());
    }

    @Test
    public void allTabComesFirstUnlessVideoAllIsOne() throws Exception {
        Drive.server(true);
        Zhibo_Activity live = open();
        shown(live);
        // While the all tab exists, position 0 gives every channel and each later position gives
        // one channel.
        assertEquals(Arrays.asList("综合频道", "新闻频道"), names(Zhibo_item_Fragment.newInstance(0).channels()));
        assertEquals(Arrays.asList("综合频道"), names(Zhibo_item_Fragment.newInstance(1).channels()));
        assertEquals(Arrays.asList("新闻频道"), names(Zhibo_item_Fragment.newInstance(2).channels()));

        // With video_all 1 the all tab is dropped, so positions map straight to channels: 0 is the
        // first channel and 1 the second.
        MainActivity.video_all = "1";
        Zhibo_Activity noAll = open();
        shown(noAll);
        assertEquals(Arrays.asList("综合频道", "新闻频道"), VodTest.tabs(noAll.findViewById(R.id.category_strip)));
        assertEquals(Arrays.asList("综合频道"), names(Zhibo_item_Fragment.newInstance(0).channels()));
        assertEquals(Arrays.asList("新闻频道"), names(Zhibo_item_Fragment.newInstance(1).channels()));
    }
}
