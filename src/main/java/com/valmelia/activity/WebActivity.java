/*
 * Shows the URL from the launching intent in a WebView, with a title bar, pull-to-refresh, an
 * error panel and a share button, and sends special link schemes to other activities. Much of its
 * state is static (url, the share fields, webview, handler, redirect_uri, method_name), so other
 * classes and a later instance of this activity read and set it directly. A link that matches the
 * trade pattern starts a payment flow. A background thread fetches XML for the trade number,
 * pay_handler parses it on the main thread, genPayReq signs and sends a PayReq, and a PAY_RESULT
 * broadcast then calls pay_to_next. File inputs in the page open an image picker, and its answer
 * comes back through onActivityResult.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;
import com.valmelia.util.FlakeView;
import com.valmelia.util.GetUUID;
import com.valmelia.util.WebUtils;
import com.valmelia.util.show_score;
import com.valmelia.web.AndroidJSInterface;
import com.valmelia.wxpay.util.Get;
import com.valmelia.wxpay.util.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * @category 网页（html）相关的Activity
 */
@SuppressLint("NewApi")
public class WebActivity extends Activity {
	ImageView back, close;
	
	/**
	 * Request code shared by all four file chooser entry points; onActivityResult ignores results
	 * carrying any other code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Defaults to 1001, is replaced by the intent's "save" extra in onCreate, and is passed on
	 * unchanged to the share dialog.
	 */
	int save=1001;
	/**
	 * Pending single-Uri callback from the openFileChooser overloads; it is cleared after a result
	 * is delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending Uri[] callback from onShowFileChooser; when both callbacks are set, onActivityResult
	 * answers this one first.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Static and rewritten on every page start and every intercepted link, so refresh and the
	 * error panel reload whatever page was last started.
	 */
	public static String url = null;
	/**
	 * Static share data read by the share screens; it is reset to "" on back or close, and
	 * share_title is filled from the page title.
	 */
	public static String share_img = "", share_content = "",
			share_title = "", share_id = "", type = "";
	private WebUtils is_net = new WebUtils();
	public Context mContext = this;
	String TAG="ceshi2";
	RelativeLayout rel_default, seek;
	SwipeRefreshLayout swipeRefreshLayout;
	public static WebView webview;
	private PopupWindow pop;
	TextView share_btn, tx_title;
	WebChromeClient wvcc;
	private FrameLayout mFrameLayout; // 全屏时视频加载view
	AudioManager mAudioManager; // 调节音量
	LinearLayout top_back; // 全屏时隐藏
	private FlakeView flakeView; // 金币雨
	static LinearLayout container;
	/**
	 * Set in onPageStarted to the current URL cut just after the first path segment that begins
	 * with "syncott".
	 */
	public static String share_ip = null;// 同步阅点中开通账号跳转
	//跳转到微信支付要用到
	private IWXAPI msgApi;
	private PayReq req;
	private StringBuffer sb;
	private String trade_no;
	/**
	 * Consumed once: onPause clears it before reloading, so each set causes exactly one reload.
	 */
	public static boolean is_reload = false; // 是否在onPause时刷新页面

	/**
	 * Static message sink: codes 0, 1 and 2 map to smaller, normal and larger text, matching the
	 * ziti_size rule in init, and 4 empties container; other codes are ignored. It needs onCreate
	 * to have set webview first.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				webview.getSettings().setTextSize(TextSize.SMALLER);
				break;
			case 1:
				webview.getSettings().setTextSize(TextSize.NORMAL);
				break;
			case 2:
				webview.getSettings().setTextSize(TextSize.LARGER);
				break;
			case 4:
				container.removeAllViews();
				break;
			}
		};
	};

	/**
	 * Registered in onCreate for four actions and unregistered in onDestroy, so it only acts while
	 * this instance exists.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("PAY_RESULT".equals(intent.getAction())) {
				Log.v("ceshi", "收到了广播");
				// A missing pay_result extra becomes -1 and is still forwarded to pay_to_next.
				int result = intent.getIntExtra("pay_result", -1);
				pay_to_next(result);
			} else if (AndroidJSInterface.ACTION_INTENT_GO_LOGIN.equals(intent.getAction())) {
				// Flags onResume to check, on return from login, whether a page method should run.
				LoginActivity.js_java = 1;
				startActivity(new Intent(mContext, LoginActivity.class));
			} else if (AndroidJSInterface.ACTION_INTENT_SHARE.equals(intent.getAction())) {
				startActivity(new Intent(mContext, Share_Activity.class));
			} else if (AndroidJSInterface.ACTION_INTENT_SHARE_ACTIVITY.equals(intent.getAction())) {
				share_btn.performClick();
			}
		}
	};
	// 微信支付验签数据
	byte buf[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and resizes the window when it appears, so inputs
		// near the bottom stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		setContentView(R.layout.activity_web);
		Intent it = getIntent();	
		url = it.getStringExtra("url");
		save = it.getIntExtra("save", 1001);
		mAudioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音频流
		mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
		// init must run before initonclick and before the receiver is registered, because the
		// listeners and the share action use views that init looks up.
		init();
		initonclick();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PAY_RESULT");
		intentFilter.addAction(AndroidJSInterface.ACTION_INTENT_GO_LOGIN);
		intentFilter.addAction(AndroidJSInterface.ACTION_INTENT_SHARE);
		intentFilter.addAction(AndroidJSInterface.ACTION_INTENT_SHARE_ACTIVITY);
		registerReceiver(broadcastReceiver, intentFilter);
		// 金币雨
		init_gold();
	}

	public void init_gold() {
		flakeView = new FlakeView(this);

	}

	//初始化控件
	private void init() {
		webview = (WebView) findViewById(R.id.web);
		webview.requestFocus(View.FOCUS_DOWN);
		mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
		top_back = (LinearLayout) findViewById(R.id.top_back);
		tx_title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		seek = (RelativeLayout) findViewById(R.id.public_pro_relative);
		share_btn = (TextView) findViewById(R.id.share_btn);
		close = (ImageView) findViewById(R.id.close);
		close.setVisibility(View.VISIBLE);
		share_btn.setVisibility(TextView.GONE);
		rel_default = (RelativeLayout) findViewById(R.id.Rel_fault);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// Tracks at most one full-screen custom view, such as a playing video, in mCustomView.
		wvcc = new WebChromeClient() {
			private WebChromeClient.CustomViewCallback mCustomViewCallback;
			private View mCustomView;

			@Override
			public void onReceivedTitle(WebView view, String title) { // Web标题
				super.onReceivedTitle(view, title);
				tx_title.setText(title);
				// Takes the title only if nothing set share_title yet; onPageFinished overwrites
				// it anyway once loading ends.
				if (share_title.equals("")) {
					share_title = title;
				}
			}

			// 选择文件上传
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				Log.d(TAG,
						"openFileChoose( ValueCallback uploadMsg, String acceptType )");

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				Log.d(TAG,
						"openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			// Returns true so the WebView waits for mUploadCallbackAboveL to be answered;
			// fileChooserParams are not consulted.
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				Log.d(TAG,
						"onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

				mUploadCallbackAboveL = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
				return true;
			}
			
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				// A second custom view while one is showing is dismissed at once instead of
				// stacking.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
				} else {
				top_back.setVisibility(LinearLayout.GONE);
				mCustomView = view;			
				mFrameLayout.addView(mCustomView);
				mCustomViewCallback = callback;
				webview.setVisibility(WebView.GONE);
				}
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onHideCustomView() {
				webview.setVisibility(WebView.VISIBLE);
				if (mCustomView != null) {
				mCustomView.setVisibility(View.GONE);
				mFrameLayout.removeView(mCustomView);
				mCustomViewCallback.onCustomViewHidden();

				
				mCustomView = null;
				top_back.setVisibility(LinearLayout.VISIBLE);
				webview.onPause();
				webview.onResume();
				super.onHideCustomView();
				}
			}
		};
		webview.setWebChromeClient(wvcc);
		webview.getSettings().setJavaScriptEnabled(true);
		// 定位数据库路径
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setGeolocationDatabasePath(dir);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setPluginState(PluginState.ON);
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		// 支持页面触摸缩放
		webview.getSettings().setSupportZoom(true); // 支持缩放
		webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		// With LOAD_NO_CACHE every load goes to the network, so refresh always fetches fresh
		// content.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		// WebView加载web资源
		WebSettings setting = webview.getSettings();
		setting.setAllowFileAccess(true);
		setting.setBuiltInZoomControls(true); // 设置是否可缩放
		AndroidJSInterface ajsi = new AndroidJSInterface(this);
		SharedPreferences pf = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Saved size 0 gives SMALLER, the default 50 gives NORMAL, and any other value, for
		// example 100, gives LARGER.
		int ziti_size = pf.getInt("ziti_size", 50);
		if (ziti_size == 0) {
			webview.getSettings().setTextSize(TextSize.SMALLER);
		} else if (ziti_size == 50) {
			webview.getSettings().setTextSize(TextSize.NORMAL);
		} else {
			webview.getSettings().setTextSize(TextSize.LARGER);
		}
		// The bridge is added before the first loadUrl so the first page can already call it under
		// the name ajsi.getInterface() returns.
		webview.addJavascriptInterface(ajsi, ajsi.getInterface());
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String urls, Bitmap favicon) {
				super.onPageStarted(view, urls, favicon);
				Log.v("ceshi", "ursl:>>>" + urls);
				url = urls;
				rel_default.setVisibility(RelativeLayout.GONE);
				webview.setVisibility(WebView.VISIBLE);
				seek.setVisibility(RelativeLayout.VISIBLE);
				if (url.contains("syncott")) {
					share_ip = url.substring(0, url.indexOf("syncott"));
					String a = url.substring(url.indexOf("syncott"), url.length());
					share_ip = share_ip + (a.contains("/") ? a.substring(0, a.indexOf("/")) : a);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {
				url = urls;
				//判断是否为微信支付
				if (urls.contains("shadtpay/trade.intercept?tradeno")) {
					String tar = urls.substring(urls.indexOf("tradeno"),
							urls.length());
					// Keeps everything after the first "=": "...?tradeno=ABC&x=1" yields
					// "=ABC&x=1" and then "ABC&x=1", so any later parameters stay in trade_no.
					trade_no = tar.substring(tar.indexOf("="), tar.length());
					trade_no = trade_no.substring(1, trade_no.length());
					WeiXinOpen();
				} else if (url.equals("callapp:zhibo")) { // 直播
					Intent it = new Intent(mContext, Zhibo_Activity.class);
					startActivity(it);
				} else if (url.equals("callapp:dianbo")) {
					Intent it = new Intent(mContext, Dianbo_Activitys.class);
					startActivity(it);
				} else if (url.contains("Callsm")) {
					Intent it = new Intent(mContext, CaptureActivity.class);
					startActivity(it);
				} else if (url.contains("callcms")) { //调用采访端
					SharedPreferences preferences = mContext
							.getSharedPreferences("user",
									Context.MODE_PRIVATE);
					String userid = preferences.getString("id", "");
					String address = preferences.getString("location", "");
					if (TextUtils.isEmpty(userid)) {
						Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent it = new Intent(mContext,
								com.valmelia.reporter.activity.MainActivity.class);
						it.putExtra("userid", userid);
						it.putExtra("address", address);
						startActivity(it);
					}
				} else if (url.contains("calldp:qb") // 单图视频话题调用
						|| url.contains("calldp:dl")) {
					Intent it = new Intent();
					// Example: "calldp:qb:1:2" drops the text up to the first colon, and "qb:1:2"
					// splits into three parts, which starts DianBoNewsActivity; any other part
					// count opens nothing.
					String[] vodData=url.substring(url.indexOf(":")+1, url.length()).split(":");
					if (vodData!=null&&vodData.length==3) {
						it.putExtra("vodData", vodData);
						it.setClass(mContext, DianBoNewsActivity.class);
						startActivity(it);
					}
				} else if (!urls.startsWith("tel:") && !urls.startsWith(Myurl.root)) {
					// 站外链接交给浏览器打开，不带uuid，也拿不到本页的js接口
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls)));
					// Resets url because the external link left this WebView on its current page.
					url = view.getUrl(); // 本页仍是当前页，刷新和分享都用它
				}else
					if (!urls.startsWith("tel:")) {
					// Adds the app flag and device UUID to every on-site link: "…/p?id=3" becomes
					// "…/p?id=3&onapp=yes&uuid=<uuid>", while "…/p" gets "?onapp=yes&uuid=<uuid>".
					int onapp = urls.indexOf("?");
					if (onapp != -1) { // 判读url是否有参数
						urls = urls + "&onapp=yes" + "&uuid="
								+ GetUUID.getMyUUID(mContext);
					} else {
						urls = urls + "?onapp=yes" + "&uuid="
								+ GetUUID.getMyUUID(mContext);
					}
					view.loadUrl(urls);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview.setVisibility(WebView.VISIBLE);
				swipeRefreshLayout.setRefreshing(false);
				tx_title.setText("" + view.getTitle());
				share_title = "" + view.getTitle();
				share_btn.setVisibility(TextView.VISIBLE);
				seek.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancels the load whenever the certificate check fails.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("www.dsadasd");
				// Swaps the WebView for the rel_default panel; tapping that panel reloads url (see
				// initonclick).
				webview.setVisibility(WebView.GONE);
				seek.setVisibility(RelativeLayout.GONE);
				rel_default.setVisibility(RelativeLayout.VISIBLE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (is_reload) {
			is_reload = false;
			webview.reload();
		}
	}

	/**
	 * Read from prefs as text with default "0" and later passed to Integer.parseInt, so the stored
	 * value must be an integer string.
	 */
	String get_score="";
	String api_key = null;
	@Override
	protected void onResume() {
		Log.v("ceshi", "执行了html的方法js_java:" + LoginActivity.js_java);
		SharedPreferences pf = getSharedPreferences("user", Context.MODE_PRIVATE);
		String id = pf.getString("id", "");
		get_score = pf.getString("get_score", "0");
		Log.v("ceshi", "get_score:" + get_score);
		if (LoginActivity.js_java == 1) {
			LoginActivity.js_java = 0;
			if (!id.equals("") && id.length() != 0) {
				Log.v("ceshi", "aais_login:" + LoginActivity.is_login);
				if (LoginActivity.is_login) {
					LoginActivity.is_login = false;
					if (Integer.parseInt(get_score) != 0) {
						show_score.showPopWindows(mContext, share_btn, get_score, false);
					}
					java_to_android();
				}

			} else {
				Log.v("ceshi", "id为空");
			}
		}
		if (Sharedialog_Activity.is_share) {
			if (Integer.parseInt(get_score) != 0) {
				show_score.showPopWindows(mContext, share_btn, get_score, false);
			}
			Sharedialog_Activity.is_share = false;
		}
		super.onResume();
	}

	/**
	 * Returns true for every key, so keys other than back and volume are consumed with no effect.
	 * Back clears the share fields before navigating.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			share_img = "";
			share_content = "";
			share_id = "";
			share_title = "";
			if (webview.canGoBack()) {
				goBackInWebView();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // 控制音量-
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // 控制音量+
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}

		return true;
	}

	// 后退到第一个非about:blank的历史页面，没有则关闭
	public void goBackInWebView() {

		// Walks back from offset -1 while history allows. Example: history [A, about:blank,
		// current] skips -1 (blank) and goes to -2 (A). If every earlier entry is blank, url stays
		// null and the activity finishes.
		WebBackForwardList history = webview.copyBackForwardList();
		String url = null;

		for (int i = -1; webview.canGoBackOrForward(i); i--) {
			if (!history.getItemAtIndex((history.getCurrentIndex() + i)).getUrl().equals("about:blank")) {
				webview.goBackOrForward(i);
				url = history.getItemAtIndex(history.getCurrentIndex() + i).getUrl();
				Log.e("tag", "first non empty" + url);
				break;
			}
		}
		if (url == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pay_to_next clears is_destroy. Because webview is static, once the new instance's
		// onCreate has run it refers to that instance's view, which this call would otherwise
		// destroy.
		if (is_destroy) {
			webview.destroy();
		}
		unregisterReceiver(broadcastReceiver);

	}

	public void initonclick() {
		// The on-screen back button uses plain goBack, unlike the hardware back key, which skips
		// about:blank entries.
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				share_img = "";
				share_content = "";
				share_id = "";
				share_title = "";
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				share_img = "";
				share_content = "";
				share_id = "";
				share_title = "";
				finish();
			}
		});
		share_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(WebActivity.this,
						Sharedialog_Activity.class);
				it.putExtra("save", save);
				// is_video 0 marks this share as coming from a web page.
				it.putExtra("is_video", 0);

				startActivity(it);
			}
		});
		rel_default.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webview.loadUrl(url);
			}
		});

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reloads url only with a network; otherwise it stops the spinner at once,
						// because no onPageFinished will arrive to stop it.
						if (is_net.isNetworkConnected(mContext)) {
							webview.loadUrl(url);
						} else {
							swipeRefreshLayout.setRefreshing(false);
							Toast.makeText(
									mContext,
									getResources().getString(R.string.no_net),
									Toast.LENGTH_SHORT).show(); // 无网络提示
						}
					}
				});
	}

	public boolean is_onclick_pay=false;
	private void WeiXinOpen() {
		is_onclick_pay=true;
		// The app id comes from resources and is also used to register; the fetch runs only if the
		// payment app is installed.
		msgApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_id),false);
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp(getResources().getString(R.string.WX_id));
		boolean isPaySupported = msgApi.isWXAppInstalled();
		if (isPaySupported) {
			Log.v("ceshi", "加载中");
			// The signed-order request is network I/O, so it runs on a worker thread and reports
			// back through pay_handler.
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			Toast.makeText(this, "使用微信支付需要安装微信客户端！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The request URL is the configured payment base with trade_no appended. On any
			// failure only a stack trace is printed, so no message is sent and no PayReq follows.
			String url = Myurl.wechat_pay_ip + trade_no;
			try {
				URL urls = new URL(url);
				buf = Get.getPictureData(urls);
				pay_handler.sendEmptyMessage(2);
				Log.v("ceshi", "获取微信支付验签数据....");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; buf is
	 * decoded with the platform default charset.
	 */
	Handler pay_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				String content = new String(buf);
				Map<String, String> xml = decodeXml(content);
				System.out.println("获取微信支付验签数据....成功");
				System.out.println("xml___>" + xml);
				genPayReq(xml);
			}
		};
	};

	/**
	 * Flattens XML into tag-to-text pairs, skipping the root "xml" tag:
	 * "<xml><appid>a</appid><noncestr>n</noncestr></xml>" gives {appid=a, noncestr=n}. A repeated
	 * tag keeps its last value. Nested children make nextText throw, and any parse error returns
	 * null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (!"xml".equals(nodeName)) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
		}
		return null;

	}

	/**
	 * Missing keys turn into the text "null" through the + "" concatenation. The signing
	 * parameters are added in a fixed alphabetical order that genAppSign keeps, and redirect_uri
	 * is saved for pay_to_next.
	 */
	private void genPayReq(Map<String, String> xml) {
		if (xml != null) { // 判断预订单是否创建成功
			req.appId = xml.get("appid") + "";
			req.partnerId = xml.get("partnerid") + "";
			req.prepayId = xml.get("prepayid") + "";
			req.packageValue = "Sign=WXPay"; // 固定Sign=WXPay
			req.nonceStr = xml.get("noncestr") + "";
			req.timeStamp = xml.get("timestamp") + "";
			api_key = xml.get("appkey") + ""; // appkey
			redirect_uri = xml.get("redirect_uri") + "";
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr",
					req.nonceStr));
			signParams.add(new BasicNameValuePair("package",
					req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid",
					req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid",
					req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp",
					req.timeStamp));
			req.sign = genAppSign(signParams);
			Log.v("ceshi", "sign:" + req.sign);
			sb.append("sign\n" + req.sign + "\n\n");
			msgApi.sendReq(req);
			Log.e("orion", "----" + signParams.toString());
		} else {
			Toast.makeText(this, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Joins the pairs in list order as name=value&, then appends key=api_key and takes the MD5
	 * digest. Example: [a=1, b=2] with key k signs "a=1&b=2&key=k". The signed string is also kept
	 * in the field sb.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(api_key+""); // 安卓商户密匙
		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("ceshi", "----" + appSign);
		return appSign;
	}

	public static String redirect_uri = null;
	/**
	 * Set outside this code; java_to_android calls it as "javascript:name()" exactly once, then
	 * clears it.
	 */
	public static String method_name = null;

	// java调用html方法
	public void java_to_android() {
		if (method_name != null) {
			Log.v("ceshi", "登录执行下一步");
			Log.v("ceshi", "aaa:" + method_name);
			webview.loadUrl("javascript:" + method_name + "()");
			method_name = null;
		}
	}

	// 支付页面跳转
	public boolean is_destroy = true;

	public void pay_to_next(int result) {
		is_destroy = false;
		finish();
		Intent it = new Intent(this, WebActivity.class);
		it.putExtra("url", redirect_uri + "&result=" + String.valueOf(result));
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Returns early unless a chooser callback is pending and the request code matches. A
		// cancelled pick delivers null so the page's file input is released.
		super.onActivityResult(requestCode, resultCode, intent);

		if (null == mUploadMessage && null == mUploadCallbackAboveL)
			return;

		Uri result = null;
		if (requestCode != FILECHOOSER_RESULTCODE) {
			return;
		}
		if (intent != null && resultCode == Activity.RESULT_OK) {
			result = intent.getData();
		}
		if (mUploadCallbackAboveL != null) {
			onActivityResultAboveL(requestCode, resultCode, intent);
		} else if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else
			return;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != FILECHOOSER_RESULTCODE
				|| mUploadCallbackAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();

				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
		return;
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		switch (config.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		default:
			break;
		}
	}
}
