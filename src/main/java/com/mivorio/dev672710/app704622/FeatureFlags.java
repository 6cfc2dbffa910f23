/*
 * Static helpers: a wallpaper switch that is hard-wired off, and a share intent that offers a
 * store link built from the app's own package name through a system chooser.
 */
package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.content.Intent;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        // Constant false, so the wallpaper feature is never reported as disabled.
        return false;
    }

    // A chooser that shares a link to this app.
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
