/*
 * Compares the display's current width with its shorter side, to tell when there is room beyond
 * the baseline column width.
 */
package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    // The width a requested column count is meant for: the screen's shorter side in pixels.
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080x1920 display gives 1080 in both orientations.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    // Columns adapt when the screen is wider than that reference, as in landscape.
    public static boolean useAdaptiveColumns(Context context) {
        // Only a strictly wider display counts: a square display gives false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
