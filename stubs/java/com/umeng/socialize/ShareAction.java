/*
 * Stand-in for Umeng's share SDK (WeChat and QQ are absent here): share() keeps what it was handed
 * in last, then reports through the listener on the main thread: success, unless a test set
 * outcome to ERROR or CANCEL.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public enum Outcome { SUCCESS, ERROR, CANCEL }

    public static Outcome outcome = Outcome.SUCCESS;
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public String text, title, targetUrl;
    public UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        last = this;
        final Outcome result = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == Outcome.ERROR) {
                    listener.onError(platform, new Exception("share failed"));
                } else if (result == Outcome.CANCEL) {
                    listener.onCancel(platform);
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
