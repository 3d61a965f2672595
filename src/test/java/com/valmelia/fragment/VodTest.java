/*
 * Robolectric tests for the on-demand catalogue. They cover Dianbo_Activitys with its two
 * CategoryTabStrip rows, the NewsFragment pages that fill the item grid, DianBoNewsActivity opened
 * with vodData, and MovieActivity playing an item. The server is started before and stopped after
 * every test. MainActivity.video_all is reset to 0 both times, because it changes what position 0
 * shows. Page tests set the static Dianbo_Activitys.arr and build a NewsFragment in a bare
 * FragmentActivity, then read its list and grid fields directly.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valmelia.Drive;
import com.valmelia.Steps;
import com.valmelia.activity.DianBoNewsActivity;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MovieActivity;
import com.valmelia.activity.Sharedialog_Activity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.ChannelInfo;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodTest {

    Drive drive = new Drive();

    @Before
    public void on() throws Exception {
        Drive.server(true);
        MainActivity.video_all = "0";
    }

    @After
    public void off() throws Exception {
        Drive.server(false);
        MainActivity.video_all = "0";
    }

    static List<String> names(ArrayList<MovieInfo> list) {
        List<String> names = new ArrayList<>();
        for (MovieInfo m : list) {
            names.add(m.getName());
        }
        return names;
    }

    /**
     * A strip's first child is a row ViewGroup with one TextView per tab; the titles are read in
     * order. LiveTest uses this helper too.
     */
    static List<String> tabs(CategoryTabStrip strip) {
        List<String> titles = new ArrayList<>();
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Names of the items in the first GridView of the top activity's window, read from the adapter
     * rather than from views, so items not laid out still count.
     */
    List<String> grid() {
        GridView grid = Steps.find(drive.top().getWindow().getDecorView(), GridView.class, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((MovieInfo) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Selects tab number tab of strip number strip, both counted from 0, through Steps, and gives
     * the pager and any load 1000 ms.
     */
    void tab(int strip, int tab) throws Exception {
        Steps.run(drive, "tab:" + strip + ":" + tab);
        drive.run(1000);
    }

    @Test
    public void catalogueTabsChannelGridsAndPlayer() throws Exception {
        drive.start(new Intent(RuntimeEnvironment.getApplication(), Dianbo_Activitys.class));
        drive.until(() -> drive.top().findViewById(R.id.category_strip) != null);
        drive.until(() -> grid().size() == 3);
        View root = drive.top().getWindow().getDecorView();
        // The first strip lists catalogues; the second lists the selected catalogue's channels,
        // with an all tab first that shows all three items.
        assertEquals(Arrays.asList("电视剧", "纪录片"), tabs(Steps.find(root, CategoryTabStrip.class, 0)));
        assertEquals(Arrays.asList("全部", "古装", "都市"), tabs(Steps.find(root, CategoryTabStrip.class, 1)));
        assertEquals(Arrays.asList("长安", "城市", "江湖"), grid());
        // Selecting the second channel narrows the grid to its one item.
        tab(1, 2);
        assertEquals(Arrays.asList("城市"), grid());

        // Switching catalogues rebuilds the channel strip from the new catalogue's channels and
        // reloads the grid; switching back restores the first catalogue's tabs.
        tab(0, 1);
        drive.until(() -> grid().size() == 1 && grid().get(0).equals("山川"));
        assertEquals(Arrays.asList("自然"), tabs(Steps.find(root, CategoryTabStrip.class, 1)));
        tab(0, 0);
        assertEquals(Arrays.asList("全部", "古装", "都市"), tabs(Steps.find(root, CategoryTabStrip.class, 1)));

        // The tapped item plays as v2.mp4 with its name in tv_movie_name.
        Steps.run(drive, "tap:0");
        drive.run(100);
        MovieActivity movie = (MovieActivity) drive.top();
        assertEquals("http://127.0.0.1:8765/vod/v2.mp4", shadowOf((VideoView) movie.findViewById(R.id.course_custom_videoplay)).getVideoURIString());
        assertEquals("城市", ((TextView) movie.findViewById(R.id.tv_movie_name)).getText().toString());

        // Sharing from the player writes the item's name, image and video URL into WebActivity's
        // static share fields and starts Sharedialog_Activity with is_video 1.
        movie.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Sharedialog_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("is_video", 0));
        assertEquals("城市", WebActivity.share_title);
        assertEquals("v2.png", WebActivity.share_img);
        assertEquals("http://127.0.0.1:8765/vod/v2.mp4", WebActivity.share_id);
    }

    @Test
    public void dpLinkPlaysTheItemItNames() throws Exception {
        // vodData gives the catalogue, channel and item ids in the form a calldp link produces in
        // WebTest; the result is used as a MovieActivity.
        MovieActivity movie = drive.start(new Intent(RuntimeEnvironment.getApplication(), DianBoNewsActivity.class)
                .putExtra("vodData", new String[] {"qb", "c2", "v4"}));
        VideoView video = movie.findViewById(R.id.course_custom_videoplay);
        drive.until(() -> "http://127.0.0.1:8765/vod/v4.mp4".equals(shadowOf(video).getVideoURIString()));
    }

    @Test
    public void tabStripSelectsThePageAndMarksItsTab() throws Exception {
        // A bare FragmentActivity and a three-page adapter of plain Views test the strip apart
        // from the catalogue code.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new android.support.v4.view.PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // The view is added to the container and returned, because isViewFromObject compares
            // the two by identity.
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(host);
                container.addView(v);
                return v;
            }

            public CharSequence getPageTitle(int position) {
                return "t" + position;
            }
        });
        // setViewPager builds one tab per page from getPageTitle and marks the current page's tab;
        // a tab click moves the pager and moves the mark with it.
        CategoryTabStrip strip = new CategoryTabStrip(host, null);
        strip.setViewPager(pager);
        assertEquals(Arrays.asList("t0", "t1", "t2"), tabs(strip));
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertTrue(row.getChildAt(0).isSelected());
        row.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(row.getChildAt(2).isSelected());
        assertFalse(row.getChildAt(0).isSelected());
    }

    /** A NewsFragment page as Dianbo_fragment makes it, for a one-category catalogue. */
    NewsFragment page(int position, String catalog, String... channels) throws Exception {
        // One ChannelInfo is added per channel id; passing none gives a catalogue with no
        // channels.
        DianboInfo category = new DianboInfo();
        category.setId(catalog);
        for (String id : channels) {
            ChannelInfo c = new ChannelInfo();
            c.setId(id);
            category.getChannelList().add(c);
        }
        // Replaces the static catalogue list, so each page built afterwards reads this catalogue
        // until the next call.
        Dianbo_Activitys.arr = new ArrayList<>(Arrays.asList(category));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment page = NewsFragment.newInstance(position, 0, catalog);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The page is marked visible, as a pager does when it shows a page, before the 50 ms run.
        page.setUserVisibleHint(true);
        drive.run(50);
        return page;
    }

    void loaded(NewsFragment page) throws Exception {
        // Waits until the page's item list is set, then checks that the grid is shown and its
        // adapter holds exactly that many items.
        drive.until(() -> page.arrayList_dianshiju2 != null);
        assertEquals(View.VISIBLE, page.Curstom_dianshiju.getVisibility());
        assertEquals(page.arrayList_dianshiju2.size(), page.Curstom_dianshiju.getAdapter().getCount());
    }

    @Test
    public void pageShowsItsChannelsItems() throws Exception {
        // With no channels, or at the all position 0, the page lists every item of the catalogue.
        NewsFragment noChannel = page(0, "c1");
        loaded(noChannel);
        assertEquals(Arrays.asList("长安", "城市", "江湖"), names(noChannel.arrayList_dianshiju2));

        NewsFragment oneChannel = page(0, "c2", "21");
        loaded(oneChannel);
        assertEquals(Arrays.asList("山川"), names(oneChannel.arrayList_dianshiju2));

        NewsFragment all = page(0, "c1", "11", "12");
        loaded(all);
        assertEquals(Arrays.asList("长安", "城市", "江湖"), names(all.arrayList_dianshiju2));

        // With channels 11 and 12 and the all tab first, position 2 is channel 12, which holds one
        // item.
        NewsFragment second = page(2, "c1", "11", "12");
        loaded(second);
        assertEquals(Arrays.asList("城市"), names(second.arrayList_dianshiju2));

        // With video_all 1, position 0 is channel 11 itself, giving two items; an unknown
        // catalogue id gives an empty list but still a visible grid.
        MainActivity.video_all = "1";
        NewsFragment first = page(0, "c1", "11", "12");
        loaded(first);
        assertEquals(Arrays.asList("长安", "江湖"), names(first.arrayList_dianshiju2));

        NewsFragment empty = page(0, "none", "11", "12");
        loaded(empty);
        assertTrue(empty.arrayList_dianshiju2.isEmpty());
    }

    @Test
    public void pagesUseTheCategoryCacheAndFallBackToItWhenTheServerIsDown() throws Exception {
        // The first load caches the answer under dianbo_content0.
        loaded(page(0, "c1", "11", "12"));
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("dianbo_content0", "");
        assertTrue(cached.contains("江湖"));

        // With the server down, a new page shows the same three items from that cache.
        Drive.server(false);
        NewsFragment fresh = page(0, "c1", "11", "12");
        loaded(fresh);
        assertEquals(Arrays.asList("长安", "城市", "江湖"), names(fresh.arrayList_dianshiju2));

        // Cutting the cached JSON array at its first ",{" and closing it with "]" leaves one item;
        // the next page shows only that item, so it read the edited prefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("dianbo_content0", cached.substring(0, cached.indexOf(",{")) + "]").commit();
        NewsFragment other = page(1, "c1", "11", "12");
        loaded(other);
        assertEquals(Arrays.asList("长安"), names(other.arrayList_dianshiju2));
    }

    @Test
    public void pullToRefreshWithNoNetworkSaysSo() throws Exception {
        NewsFragment page = page(0, "c1");
        loaded(page);
        ConnectivityManager cm = (ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // As in WebTest, the refresh listener is read from SwipeRefreshLayout's private mListener
        // and fired directly; with no active network it shows no_net as a toast.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(page.view.findViewById(R.id.swipe_container))).onRefresh();
        assertEquals(page.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
