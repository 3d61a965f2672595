/*
 * Working replacement for xUtils 2's BitmapUtils: fetches an image on a worker thread, decodes and
 * shows it on the main thread, and keeps it in a memory cache and a disk cache (the app's cache
 * folder) that clearCache() and clearDiskCache() empty.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.net.URL;

public class BitmapUtils {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(32);
    private final File diskDir;

    public BitmapUtils(Context context) {
        diskDir = new File(context.getCacheDir(), "xbitmap");
    }

    public void display(final ImageView view, final String url) {
        view.setTag(url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        HttpUtils.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(diskDir, Integer.toHexString(url.hashCode()));
                    byte[] data;
                    if (file.exists()) {
                        data = HttpUtils.read(new FileInputStream(file));
                    } else {
                        data = HttpUtils.read(new URL(url).openStream());
                        diskDir.mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    }
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        return;
                    }
                    MEMORY.put(url, bitmap);
                    HttpUtils.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearCache() {
        MEMORY.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
