/*
 * Bridges JavaScript in a WebView to the Android side. Page scripts store share details in static
 * fields of WebActivity and fire broadcasts whose action strings the constructor rebuilds from the
 * pack string resource. Scripts also read stored user and location data from the "user"
 * preferences as single-quoted object text.
 */
package com.valmelia.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valmelia.activity.WebActivity;
import com.valmelia.guangping.R;
import com.valmelia.request.Myurl;

public class AndroidJSInterface {
	public static final String ACTION_INTENT_TEST = "webplayer";
	public static  String ACTION_INTENT_GO_LOGIN = "com.valmelia.shanghai_go_login";
	public static  String ACTION_INTENT_SHARE = "shanghai_share";
	public static  String ACTION_INTENT_SHARE_ACTIVITY = "shanghai";
	private Context mContext;
	
	/**
	 * The actions are static, so each new instance overwrites them for the whole class; before the
	 * first construction the initializer defaults apply. If pack resolves to P, the actions become
	 * P, P_share and P_share_dialog.
	 */
	public AndroidJSInterface(Context context){
		this.mContext= context;
		ACTION_INTENT_GO_LOGIN = ""+mContext.getResources().getText(R.string.pack);
		ACTION_INTENT_SHARE = mContext.getResources().getText(R.string.pack)+"_share";
		ACTION_INTENT_SHARE_ACTIVITY = mContext.getResources().getText(R.string.pack)+"_share_dialog";
	}
	// jsshell调用
	@JavascriptInterface 
	public void showToast(String title,String img,String content,String myid){
		// Only stores the share fields and sends no broadcast, unlike showToast1.
		WebActivity.share_title=title;
		WebActivity.share_content=content;
		WebActivity.share_img=img;
		WebActivity.share_id = myid;
		Log.v("ceshi", "type:" + title+"content:"+content);
	}
	// jsshell调用
		@JavascriptInterface 
		public void showToast1(String title,String img,String content,String myid,String type){
			WebActivity.share_title=title;
			WebActivity.share_content=content;
			WebActivity.share_img=img;
			WebActivity.share_id = myid;
			WebActivity.type = type;
			Log.v("ceshi", "发送广播"+ACTION_INTENT_SHARE);
			// All five fields are set before this broadcast, so they already hold the page's
			// values when it is sent.
			Intent intent = new Intent(ACTION_INTENT_SHARE);
			mContext.sendBroadcast(intent);
		}
	//打开分享界面。。
		@JavascriptInterface 
		public void to_share() {
			Intent intent = new Intent(ACTION_INTENT_SHARE_ACTIVITY);
			mContext.sendBroadcast(intent);
		}
		
		@JavascriptInterface 
		public void showToast2(String url){
		}
		
	@JavascriptInterface 
	public String getInterface() {
		// Fixed marker the page can check to tell it is running in this Android bridge.
		return "android";
	}

	@JavascriptInterface
	public String getLocation() {
		SharedPreferences sp = mContext.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String location = sp.getString("location", "");
		String longitude = sp.getString("x", "");
		String latitude = sp.getString("y", "");
		// Missing keys fall back to empty strings, so with nothing stored this yields
		// {'location':'','longitude':'','latitude':''}.
		String str = "{'location':" + "'" + location + "'," + "'longitude':"
				+ "'" + longitude + "'," + "'latitude':" + "'" + latitude + "'"
				+ "}";
		return str;
	}

	@JavascriptInterface
	public String getUserInfo() {
		SharedPreferences sp = mContext.getSharedPreferences("user",
				Context.MODE_PRIVATE );   
		String username = sp.getString("name","" );  
		String userphone = sp.getString("phone", "");  
		String userimg = sp.getString("imghead", "");  
		String userid = sp.getString("id", "");
		// 密码不交给网页，userPwd 总是空的
		String str = "{'userLogin':" + "'" + userid + "'," + "'userName':"
				+ "'" + username + "'," + "'userImg':" + "'" + userimg + "',"
				+"'userPwd':"+"'',"+"'userPhone':"+"'"+userphone+"',"
				+"'Appid':"+"'"+Myurl.Area_id+"'"+"}";
		return str;
	}

	@JavascriptInterface
	public void goLogin(String name) {
		Log.v("ceshi", "name:" + name);
		// The name is stored before the broadcast so it is already set when the action goes out.
		WebActivity.method_name=name;
		Intent intent = new Intent(ACTION_INTENT_GO_LOGIN);
		mContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void goLogin() {
		// Sends the same action as goLogin(String) but leaves WebActivity.method_name holding any
		// earlier value.
		Intent intent = new Intent(ACTION_INTENT_GO_LOGIN);
		Log.v("ceshi", "登录");
		mContext.sendBroadcast(intent);
	}
	/** 
	 * 判断当前网络是否为wifi。
	 * @param context 上下文 
	 * @return 当前活动网络为wifi时返回true
	 */ 
	public boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and the method returns false.
		NetworkInfo networkINfo = cm.getActiveNetworkInfo();
		if (networkINfo != null
				&& networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public boolean iswifi() {
		// Uses the Context given to the constructor.
		return isWifi(mContext);
	}
}
