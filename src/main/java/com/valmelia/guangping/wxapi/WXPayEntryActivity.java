package com.valmelia.guangping.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信支付结果：WeChat opens this screen with the payment's result code; it is handed on to
 * WebActivity as the broadcast PAY_RESULT.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent("PAY_RESULT");
		// -1 is passed on when the intent carries no result code.
		it.putExtra("pay_result", getIntent().getIntExtra("_wxapi_baseresp_errcode", -1));
		sendBroadcast(it);
		finish();
	}
}
