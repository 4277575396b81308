package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in memory, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * One cache per application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once; else returns null and hands the image to the callback on
     * the main thread once it is decoded. An asset that can't be read is not handed on.
     */
    public BitmapDrawable getBitmap(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable;
                try (InputStream in = context.getAssets().open(path)) {
                    drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(path, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
