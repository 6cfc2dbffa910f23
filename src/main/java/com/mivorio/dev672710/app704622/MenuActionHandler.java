/*
 * Static helpers shared by screens: one reads the start position from the launching intent, the
 * other handles the Up item of the options menu.
 */
package com.mivorio.dev672710.app704622;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    // The position the screen was opened at, or the first one.
    public static int getInitialIndex(Activity activity) {
        // The extra key must match what the launching screen puts; a missing extra yields 0.
        return activity.getIntent().getIntExtra("index_position", 0);
    }

    // Up closes the screen; any other item is left to the activity.
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
