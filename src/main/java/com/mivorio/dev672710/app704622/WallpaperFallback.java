/*
 * Resolves intents against the package manager to choose between the set-as chooser and the system
 * wallpaper picker, and starts the picker.
 */
package com.mivorio.dev672710.app704622;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no activity takes the app's "set as" chooser.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    // Whether an activity takes a "set as" request for an image.
    public static boolean canUseChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Depends on MivorioApplication.getInstance, so it works only after the application's
        // onCreate. A null resolution means no activity takes the intent.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
