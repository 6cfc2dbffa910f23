/*
 * Caches drawables for asset photos in memory, keyed by their asset path, and loads misses
 * asynchronously through Glide. One instance lives on the application object, so every screen
 * shares the same cache. A caller first gets either the cached drawable or null, and on null it
 * waits for its callback.
 */
package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset photos through Glide (so GlideConfiguration applies) and keeps the drawables in a
 * memory cache, one loader per application.
 */
public class ImageLoader {
    private final Context context;
    /**
     * The budget is an eighth of the heap limit, counted in bytes because sizeOf returns bitmap
     * bytes. With a 256 MB limit that is 32 MB, or about four 1080x1920 ARGB_8888 bitmaps at
     * 8,294,400 bytes each.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        // The cast throws unless the manifest's application class is MivorioApplication.
        MivorioApplication application = (MivorioApplication) context.getApplicationContext();
        if (application.imageLoader == null) {
            application.imageLoader = new ImageLoader(application);
        }
        return application.imageLoader;
    }

    /**
     * Returns the cached drawable of the asset at path, or null after starting a load that hands
     * the drawable to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // The drawable is cached before the callback runs, so a view bound to this
                        // path afterwards gets it synchronously.
                        cache.put(path, drawable);
                        callback.onDrawableLoaded(drawable);
                    }
                });
        return null;
    }
}
