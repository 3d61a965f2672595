/*
 * Robolectric tests for WelcomeActivity and the hand-over to MainActivity. Each test launches the
 * app through Drive and waits on visible conditions: the seconds TextView, the colour of the
 * welcome image's first pixel, and which activity is on top. The module list comes from the
 * server, or from the content string cached in the user prefs when the server is down. It reaches
 * MainActivity as the serializable array extra. Location fixes arrive through onLocationChanged;
 * network fixes go to prefs, and a GPS fix travels in the Intent.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.valmelia.Drive;
import com.valmelia.bean.MainInfo;
import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

import org.junit.After;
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

/**
 * Native graphics mode lets shown() read real pixels from the decoded splash bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    Drive drive = new Drive();

    @After
    public void off() throws Exception {
        // Every test ends with the server off. Tests that need the server call server(true)
        // themselves, and the no-cache test relies on never turning it on.
        Drive.server(false);
    }

    @SuppressWarnings("unchecked")
    static List<String> modules(Intent it) {
        List<String> names = new ArrayList<>();
        for (MainInfo info : (ArrayList<MainInfo>) it.getSerializableExtra("array")) {
            names.add(info.getMdtpyename());
        }
        return names;
    }

    /**
     * Returns the ARGB colour of the top-left pixel of the shown bitmap, or 0 when no drawable is
     * set, so tests can tell the splash images apart by colour; a drawable that is not a
     * BitmapDrawable would throw ClassCastException.
     */
    static int shown(ImageView view) {
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void splashImagesAndCountdownThenMainScreenListsModules() throws Exception {
        Drive.server(true);
        WelcomeActivity welcome = (WelcomeActivity) drive.launch();
        TextView seconds = welcome.findViewById(R.id.seconds);
        ImageView image = welcome.findViewById(R.id.welcome);
        // The countdown shows 5, the image changes from the first colour to the second, then
        // MainActivity replaces the finishing WelcomeActivity and gets three modules; the server's
        // answer is also cached under content.
        drive.until(() -> "5".equals(seconds.getText().toString()));
        drive.until(() -> shown(image) == Color.rgb(30, 136, 229));
        drive.until(() -> shown(image) == Color.rgb(67, 160, 71));
        drive.until(() -> drive.top() instanceof MainActivity);
        assertTrue(welcome.isFinishing());
        assertEquals(Arrays.asList("新闻", "视频", "服务"), modules(drive.top().getIntent()));
        GridView grid = drive.top().findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(user().getString("content", "").contains("新闻"));

        // Tapping the third grid item opens WebActivity with that module's page URL as its url
        // extra.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        drive.follow();
        assertTrue(drive.top() instanceof WebActivity);
        assertEquals("http://127.0.0.1:8765/pages/service.html", drive.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void serverDownUsesTheCachedModuleList() throws Exception {
        Drive.server(true);
        // Fetches the module list with the same query and stores it as the cache, then stops the
        // server, so the launch has to succeed from the cached content.
        try (InputStream in = new URL(Myurl.url + "interface=getAppModuleInfoList&belongsapptype=1&systype=0").openStream()) {
            user().edit().putString("content", new String(in.readAllBytes(), StandardCharsets.UTF_8)).commit();
        }
        Drive.server(false);
        drive.launch();
        drive.until(() -> drive.top() instanceof MainActivity);
        assertEquals(Arrays.asList("新闻", "视频", "服务"), modules(drive.top().getIntent()));
    }

    @Test
    public void serverDownWithNoCacheStartsNothing() throws Exception {
        // With neither a server nor a cache, the activity stays on top for 2.5 simulated seconds,
        // starts nothing and never shows a countdown.
        WelcomeActivity welcome = (WelcomeActivity) drive.launch();
        drive.run(2500);
        assertEquals(welcome, drive.top());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", ((TextView) welcome.findViewById(R.id.seconds)).getText().toString());
    }

    @Test
    public void skipLeavesAtOnceWithTheModules() throws Exception {
        Drive.server(true);
        WelcomeActivity welcome = (WelcomeActivity) drive.launch();
        drive.until(() -> "5".equals(((TextView) welcome.findViewById(R.id.seconds)).getText().toString()));
        // Tapping time_lin skips the rest of the countdown and still passes the three modules.
        welcome.findViewById(R.id.time_lin).performClick();
        drive.follow();
        assertTrue(drive.top() instanceof MainActivity);
        assertEquals(3, modules(drive.top().getIntent()).size());
    }

    @Test
    public void leavingBeforeTheCountdownEndsStopsTheSlideshowAndTheCountdown() throws Exception {
        Drive.server(true);
        WelcomeActivity welcome = (WelcomeActivity) drive.launch();
        TextView seconds = welcome.findViewById(R.id.seconds);
        drive.until(() -> "5".equals(seconds.getText().toString()));
        // The private slideshow thread is read by reflection before finish(), so the test can join
        // it afterwards and check that it ended within a second; running 1.5 s more then shows the
        // countdown stayed at 5.
        java.lang.reflect.Field field = WelcomeActivity.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread slideshow = (Thread) field.get(welcome);
        welcome.finish();
        drive.follow();
        slideshow.join(1000);
        assertFalse(slideshow.isAlive());
        drive.run(1500);
        assertEquals("5", seconds.getText().toString());
    }

    /**
     * The address is a prefix plus the longitude, so each stored address shows which fix it came
     * from, for example 121.5 gives the prefix followed by 121.5.
     */
    static AMapLocation fix(String provider, int error, double lon, double lat) {
        AMapLocation loc = new AMapLocation(provider);
        loc.setErrorCode(error);
        loc.setLongitude(lon);
        loc.setLatitude(lat);
        loc.setAddress("上海市" + lon);
        return loc;
    }

    @Test
    public void locationKeepsNetworkFixesInPrefsAndGpsFixesInMemory() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) drive.launch();
        // An lbs fix with error 0 is written to prefs as x, y and location.
        welcome.onLocationChanged(fix("lbs", 0, 121.5, 31.2));
        drive.run(50);
        assertEquals("121.5", user().getString("x", ""));
        assertEquals("31.2", user().getString("y", ""));
        assertEquals("上海市121.5", user().getString("location", ""));

        // A gps fix leaves prefs unchanged, and an lbs fix with error 12 is ignored, so prefs
        // still hold 121.5.
        welcome.onLocationChanged(fix("gps", 0, 100.0, 30.0));
        welcome.onLocationChanged(fix("lbs", 12, 50.0, 10.0));
        drive.run(50);
        assertEquals("121.5", user().getString("x", ""));
        assertEquals("上海市121.5", user().getString("location", ""));

        // On skip, the gps coordinates travel in the Intent as x and y as strings such as 100.0,
        // while add carries the network fix's address.
        welcome.findViewById(R.id.time_lin).performClick();
        drive.follow();
        Intent it = drive.top().getIntent();
        assertEquals("100.0", it.getStringExtra("x"));
        assertEquals("30.0", it.getStringExtra("y"));
        assertEquals("上海市121.5", it.getStringExtra("add"));
    }
}
