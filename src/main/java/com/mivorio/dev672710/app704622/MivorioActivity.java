/*
 * Abstract hooks let each screen supply its ads switch, activity list, title, layout, section name
 * and caption support. onCreate does nothing beyond the theme, so the subclass has to call
 * initializeActivity after super.onCreate.
 */
package com.mivorio.dev672710.app704622;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme style before the window is created, and
 * initializeActivity sets the content layout and the title from the screen's hooks.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Each activity instance gets its own helper, and the helper holds no state.
     */
    protected AdHelper activityHelper = new AdHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate, since the window and its decor are built from
        // the theme in effect at that point.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void initializeActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    // Screens that show ads reload them here.
    public void refreshAds() {
    }

    protected abstract boolean shouldShowAds();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract String getSectionName();

    protected abstract boolean supportsCaptions();

    public static class AdHelper {
        // The network "none" shows no ads.
        public boolean shouldShow(Activity activity, String network) {
            // Any other value, including null, shows ads, because equals is called on the literal.
            return !"none".equals(network);
        }

        public void start(Activity activity, Intent intent) {
            activity.startActivity(intent);
        }
    }
}
