/*
 * Checks how WebActivity pays for a trade when the page follows the trade intercept address with a
 * tradeno. WXAPIFactory's static fields decide the outcome: installed sets whether WeChat counts
 * as present, and lastReq records the request it was sent. Each test opens the service page with
 * the local server on and turns the server off afterwards. The first test checks the signed
 * request and the page that reopens with the result. The other two check that a missing app, or a
 * server answer that is not the prepay XML, sends nothing and leaves the page on top.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valmelia.Drive;
import com.valmelia.guangping.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    Drive drive = new Drive();
    WebActivity web;
    WebView view;

    @Before
    public void open() throws Exception {
        Drive.server(true);
        // lastReq is static, so it is cleared before each test; otherwise a request from an
        // earlier test would break the assertNull checks.
        WXAPIFactory.lastReq = null;
        web = drive.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/pages/service.html"));
        view = web.findViewById(R.id.web);
    }

    @After
    public void off() throws Exception {
        Drive.server(false);
        // installed is static and only some tests set it, so it is put back after each test.
        WXAPIFactory.installed = false;
    }

    void pay(String tradeno) {
        // Calls the client hook directly, as if the page had followed this link; the tradeno
        // travels in the address.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/shadtpay/trade.intercept?tradeno=" + tradeno);
    }

    @Test
    public void signedRequestGoesToWeChatAndThePageReopensWithItsResult() throws Exception {
        WXAPIFactory.installed = true;
        pay("1001");
        // Waits for a second WebActivity on top of the first; its url carries the tradeno and the
        // result.
        drive.until(() -> drive.top() != web && drive.top() instanceof WebActivity);
        assertEquals("http://127.0.0.1:8765/pages/paid.html?tradeno=1001&result=-2", drive.top().getIntent().getStringExtra("url"));

        PayReq req = WXAPIFactory.lastReq;
        assertEquals("wx0000000000000000", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx1001", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // Rebuilds the text the sign must cover: the fields in name order, joined as name=value
        // with &, then the key. Its MD5 must equal req.sign.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=stubkey0000000000000000000000000";
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032X of the positive BigInteger keeps leading zeros, so a digest that starts with 0x0F
        // still gives 32 digits, the same form as MD5.getMessageDigest.
        assertEquals(String.format("%032X", new BigInteger(1, digest)), req.sign);
    }

    @Test
    public void withoutWeChatTheUserIsToldToInstallIt() throws Exception {
        pay("1001");
        drive.run(300);
        assertEquals("使用微信支付需要安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.lastReq);
        assertEquals(web, drive.top());
    }

    @Test
    public void answerThatIsNotThePrepayXmlSendsNoPayment() throws Exception {
        WXAPIFactory.installed = true;
        // With tradeno abc the server answer is not the prepay XML, so nothing is signed.
        pay("abc");
        // Waits on any toast, because the failure is shown only after the server answers.
        drive.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求微信支付签名失败！", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.lastReq);
        assertEquals(web, drive.top());
    }
}
