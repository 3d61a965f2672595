/*
 * In-app browser for the reporter page. The "userid" and "address" extras are URL-encoded into the
 * reporter address, and the page loads with JavaScript on. Links open inside the WebView, and Back
 * steps through the page history before it closes the screen.
 */
package com.valmelia.reporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 采访端：the reporter page of the server for "userid" at "address".
 */
public class MainActivity extends Activity {

	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporter_web);
		web = (WebView) findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation inside this WebView instead of handing links to
		// an outside browser.
		web.setWebViewClient(new WebViewClient());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The on-screen back button follows the same history rule as the system Back key.
				onBackPressed();
			}
		});
		try {
			// Both extras must be present; encoding keeps spaces or & in the address from breaking
			// the query.
			web.loadUrl(Myurl.url + "interface=reporter&userid="
					+ URLEncoder.encode(getIntent().getStringExtra("userid"), "utf-8")
					+ "&address=" + URLEncoder.encode(getIntent().getStringExtra("address"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}
}
