/*
 * Logs a user in with a phone number and a password. login URL-encodes both into the login address
 * and posts it, and MyParse.Parser_version reads the reply. A vnResult other than "0" shows
 * vsResultmsg and keeps the screen open. "0" stores the user's data in prefs "user", sets the
 * static is_login flag and closes the screen. A failed request shows the no-network message.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;

import java.net.URLEncoder;

import org.json.JSONException;

/**
 * 登录：on the server's yes the user is kept in prefs "user", is_login is set and the screen closes;
 * on no the server's message is shown.
 */
public class LoginActivity extends Activity {

	/* 1: 登录后回到网页时调用网页的方法 */
	public static int js_java = 0;

	/**
	 * Static, so it lasts for the life of the process; nothing here sets it back to false.
	 */
	public static boolean is_login = false;

	EditText phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_activity);
		phone = (EditText) findViewById(R.id.edit_phone_num);
		password = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.denglu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both values are trimmed first, so surrounding spaces reach neither the server
				// nor the stored copy.
				login(phone.getText().toString().trim(), password.getText().toString().trim());
			}
		});
	}

	public void login(final String phone, final String pwd) {
		String url;
		try {
			// Encoding keeps characters such as & or = from breaking the query; for example, "a&b"
			// is sent as "a%26b".
			url = Myurl.url + "interface=login&vsInData0=" + URLEncoder.encode(phone, "utf-8")
					+ "&vsInData1=" + URLEncoder.encode(pwd, "utf-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch does not run in practice.
			throw new IllegalStateException(e);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LoginActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					UpdateInfo info = MyParse.Parser_version(responseInfo.result);
					// The check is written as "0".equals, so a missing vnResult (null) counts as a
					// failure.
					if (!"0".equals(info.getVnResult())) {
						Toast.makeText(LoginActivity.this, info.getVsResultmsg(), Toast.LENGTH_SHORT).show();
						return;
					}
					SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
					// vsOutData0 to vsOutData4 are stored in that order as id, name, head image,
					// score and get_score; phone and password are the values that were typed.
					editor.putString("id", info.getVsOutData0());
					editor.putString("name", info.getVsOutData1());
					editor.putString("phone", phone);
					editor.putString("imghead", info.getVsOutData2());
					editor.putString("password", pwd);
					editor.putString("score", info.getVsOutData3());
					editor.putString("get_score", info.getVsOutData4());
					// commit writes synchronously, so the prefs already hold the user when the
					// screen closes.
					editor.commit();
					is_login = true;
					finish();
				} catch (JSONException e) {
					// An unparsable reply leaves the screen open and shows no message.
					e.printStackTrace();
				}
			}
		});
	}
}
