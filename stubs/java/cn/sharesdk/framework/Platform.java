/*
 * Stand-in for ShareSDK (Weibo is absent here): share() keeps its params in last, then reports
 * through the listener on the main thread: success, unless a test set outcome to ERROR or CANCEL.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.ShareAction;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static ShareAction.Outcome outcome = ShareAction.Outcome.SUCCESS;
    public static ShareParams last;

    public final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        last = params;
        final ShareAction.Outcome result = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == ShareAction.Outcome.ERROR) {
                    listener.onError(Platform.this, ACTION_SHARE, new Exception("share failed"));
                } else if (result == ShareAction.Outcome.CANCEL) {
                    listener.onCancel(Platform.this, ACTION_SHARE);
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        public String text, imageUrl;

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
