/*
 * Tests the share sheet, Sharedialog_Activity, which WebActivity opens, and the page bridge's
 * direct share. ShareAction and Platform keep the last share request in static fields and answer
 * with a static outcome. WebActivity's static share fields say what gets shared. The tests cover
 * points for a logged-in user, each platform's link and image, video links, bookmarks stored
 * through DBManager, the font-size bar and a refused points answer. Static values would carry from
 * one test to the next, so the setup sets every one of them again.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valmelia.Drive;
import com.valmelia.guangping.R;
import com.valmelia.mysql.DBManager;
import com.valmelia.mysql.Person;
import com.valmelia.request.Myurl;
import com.valmelia.util.GetUUID;
import com.valmelia.web.AndroidJSInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Every share links to this page, with ?fxbs=1 added.
     */
    static final String PAGE = "http://127.0.0.1:8765/pages/article.html";

    Drive drive = new Drive();
    WebActivity web;

    @Before
    public void open() throws Exception {
        Drive.server(true);
        // Outcomes, the last recorded requests and is_share are static, so each test starts from
        // success with nothing recorded.
        ShareAction.outcome = ShareAction.Outcome.SUCCESS;
        Platform.outcome = ShareAction.Outcome.SUCCESS;
        ShareAction.last = null;
        Platform.last = null;
        Sharedialog_Activity.is_share = false;
        web = drive.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE));
        // url carries onapp and the install's uuid, yet the shared link asserted below is PAGE
        // plus ?fxbs=1, so the share replaces that query.
        WebActivity.url = PAGE + "?onapp=yes&uuid=" + GetUUID.getMyUUID(web);
        WebActivity.share_ip = "http://127.0.0.1:8765";
        WebActivity.share_title = "今日要闻";
        WebActivity.share_content = "要闻正文";
        WebActivity.share_img = "";
        WebActivity.share_id = "a1";
    }

    @After
    public void off() throws Exception {
        Drive.server(false);
        // Outcomes are put back to success because some tests change them.
        ShareAction.outcome = ShareAction.Outcome.SUCCESS;
        Platform.outcome = ShareAction.Outcome.SUCCESS;
    }

    SharedPreferences user() {
        return web.getSharedPreferences("user", 0);
    }

    Sharedialog_Activity sheet() throws Exception {
        // The share button starts the sheet; drive.run lets Drive follow it onto the stack.
        web.findViewById(R.id.share_btn).performClick();
        drive.run(50);
        return (Sharedialog_Activity) drive.top();
    }

    @Test
    public void pageShareEarnsPointsForALoggedInUserAndThePageShowsThem() throws Exception {
        user().edit().putString("id", "u1").commit();
        Sharedialog_Activity sheet = sheet();
        sheet.findViewById(R.id.share_wx).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        // The title and the text each get a trailing space.
        assertEquals("今日要闻 ", ShareAction.last.title);
        assertEquals("要闻正文 ", ShareAction.last.text);
        // With share_img empty, the media is a bitmap instead of an image address.
        assertNotNull(ShareAction.last.media.bitmap);
        assertEquals(PAGE + "?fxbs=1", ShareAction.last.targetUrl);
        // Waits for the sheet to close after the share, then runs on so the points answer is
        // stored.
        drive.until(sheet::isFinishing);
        drive.run(50);
        // The server answer yields a total of 105 and a gain of 5, both stored as strings.
        assertEquals("105", user().getString("score", ""));
        assertEquals("5", user().getString("get_score", ""));
        assertEquals(web, drive.top());
        assertFalse(Sharedialog_Activity.is_share);
        // The popup made by show_score shows the gain as +5.
        TextView points = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_score);
        assertEquals("+5", points.getText().toString());
    }

    @Test
    public void eachPlatformGetsThePageAndEndsTheSheet() throws Exception {
        WebActivity.share_img = "a.png";
        int[] buttons = {R.id.share_wx_circle, R.id.share_qq, R.id.share_qzone};
        SHARE_MEDIA[] media = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // Success, error and cancel must each end the sheet the same way.
        ShareAction.Outcome[] outcomes = {ShareAction.Outcome.SUCCESS, ShareAction.Outcome.ERROR, ShareAction.Outcome.CANCEL};
        for (int i = 0; i < buttons.length; i++) {
            ShareAction.outcome = outcomes[i];
            Sharedialog_Activity sheet = sheet();
            sheet.findViewById(buttons[i]).performClick();
            assertEquals(media[i], ShareAction.last.platform);
            assertEquals("http://127.0.0.1:8765/a.png", ShareAction.last.media.url);
            drive.run(50);
            assertTrue(sheet.isFinishing());
        }
        assertEquals("今日要闻 ", ShareAction.last.text);

        Sharedialog_Activity sheet = sheet();
        sheet.findViewById(R.id.share_wb).performClick();
        // The share_wb button goes through Platform; its text is the link, a newline and the
        // title.
        assertEquals(PAGE + "?fxbs=1\n今日要闻", Platform.last.text);
        assertEquals("http://127.0.0.1:8765/a.png", Platform.last.imageUrl);
        drive.run(50);
        assertTrue(sheet.isFinishing());
        // With no user id saved, no points are stored.
        assertEquals("", user().getString("score", ""));
    }

    @Test
    public void videoShareLinksThePlayer() throws Exception {
        WebActivity.share_title = "城市";
        WebActivity.share_id = "http://127.0.0.1:8765/vod/v2.mp4";
        WebActivity.share_img = "v2.png";
        // is_video 1 makes the sheet link the player page, with the title and video address
        // URL-encoded as UTF-8, and take the image from url_shiping_img.
        Sharedialog_Activity sheet = drive.start(new Intent(web, Sharedialog_Activity.class).putExtra("is_video", 1));
        sheet.findViewById(R.id.share_qq).performClick();
        String link = Myurl.native_img_ip + "/syncott/Modile/WirelessLY/PalyVideo.jsp?title=%E5%9F%8E%E5%B8%82&videoUrl="
                + "http%3A%2F%2F127.0.0.1%3A8765%2Fvod%2Fv2.mp4";
        assertEquals(link, ShareAction.last.targetUrl);
        assertEquals(Myurl.url_shiping_img + "v2.png", ShareAction.last.media.url);
        // recreate builds the sheet again, as after a rotation; the same link must come out, so
        // the video values outlast it.
        drive.stack.get(drive.stack.size() - 1).recreate(); // the sheet turned with the phone
        drive.top().findViewById(R.id.share_qq).performClick();
        assertEquals(link, ShareAction.last.targetUrl);
    }

    @Test
    public void directShareFromThePageSharesAtOnceOnItsPlatform() throws Exception {
        // The object the page reaches under the name android.
        AndroidJSInterface bridge = (AndroidJSInterface) shadowOf((WebView) web.findViewById(R.id.web)).getJavascriptInterface("android");
        String[] types = {"1", "2", "3"};
        SHARE_MEDIA[] media = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
        for (int i = 0; i < types.length; i++) {
            // The last argument picks the platform: 1, 2 and 3 give the media listed above, and 4
            // goes through Platform. No sheet opens, so web stays on top.
            bridge.showToast1("标题" + i, "", "内容", "a1", types[i]);
            drive.run(50);
            assertEquals(media[i], ShareAction.last.platform);
            assertEquals("标题" + i + " ", ShareAction.last.title);
            assertEquals(PAGE + "?fxbs=1", ShareAction.last.targetUrl);
            assertEquals(web, drive.top());
        }
        bridge.showToast1("微博", "", "内容", "a1", "4");
        drive.run(50);
        assertEquals(PAGE + "?fxbs=1\n微博", Platform.last.text);
        assertEquals(web, drive.top());
    }

    @Test
    public void bookmarksNeedAShareIdAreMarkedAndRemovedAndOutlastARestart() throws Exception {
        // An empty share_id makes saving fail with a toast.
        WebActivity.share_id = "";
        Sharedialog_Activity sheet = sheet();
        sheet.findViewById(R.id.save).performClick();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        // The finished sheet is taken off the stack when the next sheet() call runs Drive.
        sheet.finish();

        WebActivity.share_id = "a1";
        sheet = sheet();
        sheet.findViewById(R.id.save).performClick();
        assertEquals("已收藏", ((TextView) sheet.findViewById(R.id.save_text)).getText().toString());
        sheet.finish();
        drive.run(50);

        // The stored row keeps share_id as myid and share_title as title.
        DBManager db = new DBManager(web);
        assertEquals("a1", db.query().get(0).myid);
        assertEquals("今日要闻", db.query().get(0).title);
        db.closeDB();

        // A new sheet reads the store, so it shows the page as saved, and saving again removes it.
        sheet = sheet();
        assertEquals("已收藏", ((TextView) sheet.findViewById(R.id.save_text)).getText().toString());
        sheet.findViewById(R.id.save).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        db = new DBManager(web);
        assertTrue(db.query().isEmpty());
        db.closeDB();
    }

    @Test
    public void unsavingRemovesThisPagesBookmarkNotAnother() throws Exception {
        DBManager db = new DBManager(web);
        // A bookmark with id b0 is stored first; it must survive when a1 is unsaved.
        db.add(Arrays.asList(new Person("旧闻", "", PAGE, "b0", "")));
        db.closeDB();
        Sharedialog_Activity sheet = sheet();
        sheet.findViewById(R.id.save).performClick();
        // The first click saves a1 and the second removes it.
        sheet.findViewById(R.id.save).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        db = new DBManager(web);
        assertEquals(1, db.query().size());
        assertEquals("b0", db.query().get(0).myid);
        db.closeDB();
    }

    @Test
    public void fontSizeSnapsStoresAndThePageFollows() throws Exception {
        Sharedialog_Activity sheet = sheet();
        SeekBar seek = sheet.findViewById(R.id.seek);
        WebSettings settings = ((WebView) web.findViewById(R.id.web)).getSettings();
        // Released at 10, 60 and 80, the bar snaps to 0, 50 and 100; that value is stored as
        // ziti_size, and the page text becomes smaller, normal and larger.
        int[] released = {10, 60, 80};
        int[] snapped = {0, 50, 100};
        WebSettings.TextSize[] sizes = {WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER};
        for (int i = 0; i < released.length; i++) {
            seek.setProgress(released[i]);
            // setProgress alone does not snap; the listener's onStopTrackingTouch does, as when a
            // finger lifts.
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            drive.run(20);
            assertEquals(snapped[i], seek.getProgress());
            assertEquals(snapped[i], user().getInt("ziti_size", -1));
            assertEquals(sizes[i], settings.getTextSize());
        }
        // A new WebActivity reads the stored ziti_size of 100 and opens with larger text.
        WebActivity again = drive.start(new Intent(web, WebActivity.class).putExtra("url", PAGE));
        assertEquals(WebSettings.TextSize.LARGER, ((WebView) again.findViewById(R.id.web)).getSettings().getTextSize());
    }

    @Test
    public void refusedPointsAnswerStoresNothing() throws Exception {
        // The server refuses the id nobody, so no score is stored and is_share ends false.
        user().edit().putString("id", "nobody").commit();
        Sharedialog_Activity sheet = sheet();
        sheet.findViewById(R.id.share_wx).performClick();
        drive.until(sheet::isFinishing);
        assertFalse(Sharedialog_Activity.is_share);
        assertNull(user().getString("score", null));
        assertNull(user().getString("get_score", null));
    }
}
