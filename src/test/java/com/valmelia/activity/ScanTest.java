/*
 * Tests the QR scanner that opens from WebActivity. A page link named Callsm opens
 * CaptureActivity, and Steps feeds it camera frames that hold a code. A web address in a code
 * opens in a new WebActivity and ends the scanner, other text is shown on the scanner, and a frame
 * with no code changes nothing. The last test checks that the callcms link, for a user saved in
 * preferences, loads the reporter interface with the user's id and encoded location.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmelia.Drive;
import com.valmelia.Steps;
import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    Drive drive = new Drive();
    WebActivity web;

    @Before
    public void open() throws Exception {
        Drive.server(true);
        web = drive.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/pages/service.html"));
        // Runs the looper briefly so the page is set up before any link is followed.
        drive.run(50);
    }

    @After
    public void off() throws Exception {
        Drive.server(false);
    }

    CaptureActivity scanner() throws Exception {
        // The link step hands Callsm to the WebView client as a followed link; drive.run then puts
        // the activity it started on top.
        Steps.run(drive, "link:Callsm");
        drive.run(50);
        return (CaptureActivity) drive.top();
    }

    @Test
    public void webAddressInACodeOpensThePage() throws Exception {
        CaptureActivity scanner = scanner();
        // The frame step reads the preview size from the scanner's camera field and builds an NV21
        // frame of that size holding the code.
        Steps.run(drive, "frame:http://127.0.0.1:8765/pages/article.html");
        drive.run(50);
        assertTrue(scanner.isFinishing());
        assertTrue(drive.top() instanceof WebActivity);
        assertEquals("http://127.0.0.1:8765/pages/article.html", drive.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void plainTextInACodeIsShown() throws Exception {
        CaptureActivity scanner = scanner();
        // Text outside ASCII is encoded as UTF-8 in the code, so it must come back unchanged.
        Steps.run(drive, "frame:会员卡 8866");
        TextView result = scanner.findViewById(R.id.result_tv);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("会员卡 8866", result.getText().toString());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void frameWithNoCodeKeepsScanning() throws Exception {
        CaptureActivity scanner = scanner();
        android.hardware.Camera camera = android.hardware.Camera.open();
        // An all-zero 640 by 480 NV21 frame (width*height*3/2 bytes) holds no code.
        scanner.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
        assertFalse(scanner.isFinishing());
        assertEquals(View.GONE, scanner.findViewById(R.id.result_tv).getVisibility());
        camera.release();
    }

    @Test
    public void loggedInUsersCmsLinkLoadsTheReporterPage() throws Exception {
        // The reporter link uses the id and location stored under user; commit makes them readable
        // at once.
        web.getSharedPreferences("user", 0).edit().putString("id", "u1").putString("location", "上海").commit();
        Steps.run(drive, "link:callcms");
        drive.run(50);
        WebView page = drive.top().findViewById(R.id.webView);
        // The location is URL-encoded as UTF-8, giving %E4%B8%8A%E6%B5%B7.
        assertEquals(Myurl.url + "interface=reporter&userid=u1&address=%E4%B8%8A%E6%B5%B7", shadowOf(page).getLastLoadedUrl());
    }
}
