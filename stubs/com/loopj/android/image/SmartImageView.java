// Stand-in for loopj's SmartImageView: an ImageView that downloads a URL off the main thread
// and sets the bitmap on the main thread; on failure it shows the fallback resource if given.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each URL on a two-thread pool and keeps no image cache, so every call fetches again,
 * unlike loopj's view, which caches web images.
 */
public class SmartImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The last URL asked for; a late answer for an older URL (a reused list row) is dropped. */
    private String currentUrl;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        load(url, null);
    }

    public void setImageUrl(String url, int fallbackResource) {
        load(url, fallbackResource);
    }

    private void load(final String url, final Integer fallbackResource) {
        currentUrl = url;
        if (url == null || url.isEmpty()) {
            show(url, null, fallbackResource);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        show(url, result, fallbackResource);
                    }
                });
            }
        });
    }

    private void show(String url, Bitmap bitmap, Integer fallbackResource) {
        if (!Objects.equals(url, currentUrl)) {
            return;
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (fallbackResource != null) {
            setImageResource(fallbackResource);
        }
    }
}
