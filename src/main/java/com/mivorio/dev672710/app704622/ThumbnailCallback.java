/*
 * Receiving end of an asynchronous image load, bound to one view and one path.
 */
package com.mivorio.dev672710.app704622;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded drawable in its view, unless the view has been bound to another photo since the
 * load started: the view's tag names the path it waits for.
 */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // If a view is retagged to b.jpg while a.jpg is loading, the a.jpg result is dropped; a
        // null tag never matches.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
