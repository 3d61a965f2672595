package com.valmelia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.Drive;
import com.valmelia.Steps;
import com.valmelia.guangping.R;
import com.valmelia.util.GetUUID;
import com.valmelia.web.AndroidJSInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * The start page; followed links and reloads are compared against URLs on this same host and
     * port.
     */
    static final String PAGE = "http://127.0.0.1:8765/pages/news.html";

    /**
     * JUnit builds a new WebTest for every test method, so each test gets its own Drive and its
     * own started activities.
     */
    Drive drive = new Drive();
    WebActivity web;
    /**
     * These handles come from the WebView's Robolectric shadow after the activity has started, so
     * they are the objects the activity itself registered; tests fire their callbacks directly
     * instead of loading real pages.
     */
    WebView view;
    WebViewClient client;
    WebChromeClient chrome;
    AndroidJSInterface bridge;

    @Before
    public void open() throws Exception {
        // The server is switched on before the activity starts, because the activity loads PAGE at
        // once, as the first assertion of the link test checks.
        Drive.server(true);
        web = drive.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE));
        view = web.findViewById(R.id.web);
        client = shadowOf(view).getWebViewClient();
        chrome = shadowOf(view).getWebChromeClient();
        // The cast relies on the activity registering an AndroidJSInterface under the name
        // "android"; the bridge test calls its methods directly.
        bridge = (AndroidJSInterface) shadowOf(view).getJavascriptInterface("android");
    }

    @After
    public void off() throws Exception {
        // Stops the server started in open() so every test begins from the same state.
        Drive.server(false);
    }

    /**
     * Takes the next Intent the application started, so each call consumes one; it returns null
     * when nothing new was started, which tests use to assert that a link was not handed on.
     */
    Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The last URL passed to loadUrl on the WebView, as the shadow recorded it; a link the client
     * handles without loading leaves it unchanged.
     */
    String loaded() {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void followedLinksLoadInPlaceWithAppMarkersAndTitleShows() {
        assertEquals(PAGE, loaded());
        String uuid = GetUUID.getMyUUID(web);
        // Same-host links load in place with onapp=yes and the device uuid appended: a URL with no
        // query gets them after "?", and one with a query such as ?id=1 gets them after "&".
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/pages/article.html");
        assertEquals("http://127.0.0.1:8765/pages/article.html?onapp=yes&uuid=" + uuid, loaded());
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/pages/article.html?id=1");
        assertEquals("http://127.0.0.1:8765/pages/article.html?id=1&onapp=yes&uuid=" + uuid, loaded());
        // A tel: link neither changes the loaded URL nor starts any activity.
        client.shouldOverrideUrlLoading(view, "tel:10086");
        assertEquals("http://127.0.0.1:8765/pages/article.html?id=1&onapp=yes&uuid=" + uuid, loaded());
        assertNull(next());
        // A link to another host is not loaded in place but handed to an ACTION_VIEW Intent, and
        // the static WebActivity.url still holds the last in-place URL.
        client.shouldOverrideUrlLoading(view, "http://example.com/a.html");
        assertEquals("http://127.0.0.1:8765/pages/article.html?id=1&onapp=yes&uuid=" + uuid, loaded());
        assertEquals(loaded(), WebActivity.url);
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://example.com/a.html", out.getDataString());

        // The title reported through the chrome client is copied into the title TextView.
        chrome.onReceivedTitle(view, "今日要闻");
        assertEquals("今日要闻", ((TextView) web.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        // With history available, the back button calls goBack exactly once and keeps the activity
        // open; the main looper is idled so anything the tap posted runs before the checks.
        shadowOf(view).setCanGoBack(true);
        Steps.tap(web, web.findViewById(R.id.back));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // With no history, the hardware back key finishes the activity instead.
        shadowOf(view).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void closeCloses() {
        Steps.tap(web, web.findViewById(R.id.close));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection, so the activity's refresh
     * listener can be fired without a swipe gesture; the lookup depends on that support-library
     * field name.
     */
    SwipeRefreshLayout.OnRefreshListener refresh() throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(web.findViewById(R.id.swipe_container));
    }

    @Test
    public void pullToRefreshReloadsOrSaysNoNetwork() throws Exception {
        // Loading about:blank first makes the reload visible: with a network, refresh loads PAGE
        // again rather than the current blank page.
        view.loadUrl("about:blank");
        refresh().onRefresh();
        assertEquals(PAGE, loaded());

        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, refresh leaves about:blank loaded and shows the no_net string as
        // a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        view.loadUrl("about:blank");
        refresh().onRefresh();
        assertEquals("about:blank", loaded());
        assertEquals(web.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsErrorViewAndItsTapLoadsAgain() {
        // onPageStarted comes before onReceivedError, as in a real load. The error swaps the
        // WebView for the Rel_fault view, a tap on that view loads PAGE again, and the next page
        // start hides the fault view.
        client.onPageStarted(view, PAGE, null);
        client.onReceivedError(view, -2, "net::ERR", PAGE);
        assertEquals(View.VISIBLE, web.findViewById(R.id.Rel_fault).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        web.findViewById(R.id.Rel_fault).performClick();
        assertEquals(PAGE, loaded());
        client.onPageStarted(view, PAGE, null);
        assertEquals(View.GONE, web.findViewById(R.id.Rel_fault).getVisibility());
    }

    @Test
    public void appLinksOpenTheirScreens() {
        client.shouldOverrideUrlLoading(view, "callapp:zhibo");
        assertEquals(Zhibo_Activity.class.getName(), next().getComponent().getClassName());
        client.shouldOverrideUrlLoading(view, "callapp:dianbo");
        assertEquals(Dianbo_Activitys.class.getName(), next().getComponent().getClassName());
        client.shouldOverrideUrlLoading(view, "http://x/Callsm");
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
        // calldp: links are split on their colons, so calldp:dl:c1:v2 reaches DianBoNewsActivity
        // as the vodData array {dl, c1, v2}.
        client.shouldOverrideUrlLoading(view, "calldp:dl:c1:v2");
        Intent it = next();
        assertEquals(DianBoNewsActivity.class.getName(), it.getComponent().getClassName());
        assertArrayEquals(new String[] {"dl", "c1", "v2"}, it.getStringArrayExtra("vodData"));

        // callcms needs a stored user: with no id in the user prefs nothing starts and a toast is
        // shown. Once id and location are stored, they are passed on as the userid and address
        // extras.
        client.shouldOverrideUrlLoading(view, "callcms");
        assertNull(next());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        web.getSharedPreferences("user", 0).edit().putString("id", "u1").putString("location", "上海").commit();
        client.shouldOverrideUrlLoading(view, "callcms");
        it = next();
        assertEquals(com.valmelia.reporter.activity.MainActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("u1", it.getStringExtra("userid"));
        assertEquals("上海", it.getStringExtra("address"));
    }

    @Test
    public void shareButtonOpensTheSheetForThePage() {
        // The page's share button starts Sharedialog_Activity with save 1001 and is_video 0;
        // VodTest shows the video player sending is_video 1.
        web.findViewById(R.id.share_btn).performClick();
        Intent it = next();
        assertEquals(Sharedialog_Activity.class.getName(), it.getComponent().getClassName());
        assertEquals(1001, it.getIntExtra("save", 0));
        assertEquals(0, it.getIntExtra("is_video", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedFileReachesThePageForBothCallbackForms() throws Exception {
        // Every callback result is appended to got, so indexes 0, 1 and 2 hold the results of the
        // three picks in order.
        List<Object> got = new ArrayList<>();
        ValueCallback<Uri[]> many = value -> got.add(value);
        Uri picked = Uri.parse("content://media/1");
        // The array-form callback gets a picked file as a one-element Uri array, and a cancelled
        // pick as null.
        chrome.onShowFileChooser(view, many, null);
        // The chooser is started for result, so its Intent is taken from the activity's shadow and
        // answered with receiveResult, which delivers it to the activity's onActivityResult.
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, (Uri[]) got.get(0));

        chrome.onShowFileChooser(view, many, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));

        ValueCallback<Uri> one = value -> got.add(value);
        // getMethod only finds public methods, so the chrome client class must declare a public
        // openFileChooser(ValueCallback); this form gets a single Uri rather than an array.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, one);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got.get(2));
    }

    @Test
    public void bridgeSetsShareFieldsOpensSharingAndAnswersFromPrefs() throws Exception {
        // showToast only stores the four share fields in WebActivity's statics and starts nothing.
        bridge.showToast("标题", "a.png", "内容", "a1");
        assertEquals("标题", WebActivity.share_title);
        assertEquals("a.png", WebActivity.share_img);
        assertEquals("内容", WebActivity.share_content);
        assertEquals("a1", WebActivity.share_id);
        assertNull(next());

        // showToast1 also sets type and starts Share_Activity once the main looper runs; to_share
        // starts Sharedialog_Activity the same way. An empty image string is accepted.
        bridge.showToast1("标题1", "", "内容1", "a2", "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a2", WebActivity.share_id);
        assertEquals("2", WebActivity.type);
        assertEquals(Share_Activity.class.getName(), next().getComponent().getClassName());
        bridge.to_share();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Sharedialog_Activity.class.getName(), next().getComponent().getClassName());

        // With these prefs, getLocation returns a single-quoted, JSON-like string with x as
        // longitude and y as latitude. getUserInfo reports id, name and phone, leaves userImg and
        // userPwd empty although a password is stored, and sets Appid to 1.
        web.getSharedPreferences("user", 0).edit().putString("x", "121.5").putString("y", "31.2").putString("location", "上海")
                .putString("id", "u1").putString("name", "张三").putString("phone", "138").putString("password", "pass1").commit();
        assertEquals("{'location':'上海','longitude':'121.5','latitude':'31.2'}", bridge.getLocation());
        assertEquals("{'userLogin':'u1','userName':'张三','userImg':'','userPwd':'','userPhone':'138','Appid':'1'}", bridge.getUserInfo());
        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        // iswifi follows whether the shadow's active network has the Wi-Fi type, whatever type
        // that default network has.
        assertEquals(cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI, bridge.iswifi());
    }

    /**
     * Fills the phone and password fields of the LoginActivity on top and clears earlier toasts,
     * so an old toast cannot end the wait. It then taps the login button and waits until the
     * screen finishes or any toast appears.
     */
    void login(String phone, String password) throws Exception {
        LoginActivity login = (LoginActivity) drive.top();
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.denglu).performClick();
        drive.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void loginFromPageCallsThePageBackAndPopsUpThePoints() throws Exception {
        // goLogin opens LoginActivity and keeps the given function name; after a successful login
        // the page is called back with javascript:loginDone().
        bridge.goLogin("loginDone");
        drive.run(50);
        assertTrue(drive.top() instanceof LoginActivity);

        // A wrong password and empty fields each leave LoginActivity on top, each with its own
        // toast, and store no user id.
        login("13800000001", "wrong");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(drive.top() instanceof LoginActivity);
        login("", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", web.getSharedPreferences("user", 0).getString("id", ""));

        // After the login that the server accepts, WebActivity is back on top and the user's id,
        // name and score are in the prefs. LoginActivity.is_login is cleared, and a popup's
        // text_score reads +10.
        login("13800000001", "pass1");
        drive.run(50);
        assertEquals(web, drive.top());
        assertEquals("u1", web.getSharedPreferences("user", 0).getString("id", ""));
        assertEquals("张三", web.getSharedPreferences("user", 0).getString("name", ""));
        assertEquals("110", web.getSharedPreferences("user", 0).getString("score", ""));
        assertEquals("javascript:loginDone()", loaded());
        assertFalse(LoginActivity.is_login);
        TextView points = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_score);
        assertNotNull(points);
        assertEquals("+10", points.getText().toString());
    }
}
