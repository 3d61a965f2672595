/*
 * Working replacement for xUtils 2's HttpUtils (not served by any registry): the request really
 * goes out over HttpURLConnection on a worker thread, and the callbacks run on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        callBack.onStart();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        conn.disconnect();
                        fail(callBack, new HttpException(code + " " + conn.getResponseMessage()));
                        return;
                    }
                    final long total = conn.getContentLengthLong();
                    final byte[] body = read(conn.getInputStream());
                    conn.disconnect();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, body.length, false);
                            callBack.onSuccess((ResponseInfo<T>) new ResponseInfo<String>(new String(body, java.nio.charset.StandardCharsets.UTF_8)));
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e.toString()));
                }
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
