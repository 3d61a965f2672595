/*
 * Billing stand-in for the WeChat SDK (WeChat is absent here). By default WeChat is not installed;
 * a test's own call may set installed. sendReq keeps the request in lastReq and answers unpaid
 * (payResult, -2 as a cancelled payment) through the app's wxapi.WXPayEntryActivity, as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String ERR_CODE = "_wxapi_baseresp_errcode";
    public static boolean installed = false;
    public static int payResult = -2;
    public static PayReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastReq = req;
                Intent it = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity");
                it.putExtra(ERR_CODE, payResult);
                context.startActivity(it);
                return true;
            }
        };
    }
}
