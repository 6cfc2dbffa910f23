/*
 * Base screen for dashboard activities. onCreate either hides the action bar or finds this
 * activity's position in a list of activity class names, then adds an ad banner when the subclass
 * asks for one. The options menu gets an extra share action, which starts a share intent. Other
 * items go first to MenuActionHandler and then to the default handling.
 */
package com.mivorio.dev672710.app704622;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * Position of this class in getActivityClasses(). It stays -1 when the action bar is hidden or
     * no name matches.
     */
    int navIndex = -1;

    protected abstract boolean shouldHideActionBar();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.navIndex == -1) {
            // Each entry is a class name relative to the package. For example, package com.example
            // and entry MainScreen match the class com.example.MainScreen.
            String[] names = getActivityClasses();
            String name = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            this.navIndex = -1;
            for (int i = 0; i < names.length; i++) {
                if ((packagePrefix + names[i]).equals(name)) {
                    this.navIndex = i;
                    break;
                }
            }
        }

        if (shouldShowAds()) {
            AdBannerLoader.addBanner(this, findViewById(R.id.contentAdLayout));
        }
        // Called whether or not a banner was added.
        AdBannerLoader.afterCreate();
    }

    protected abstract boolean shouldShowAds();

    protected void onDestroy() {
        super.onDestroy();
        // Clearing both drawables drops the image's references to them before the field is
        // released.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added after inflation on top of the inflated options, always shown in the action bar.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // If MenuActionHandler returns false, the item falls through to the superclass handler.
        if (menuItem.getItemId() != R.id.share) {
            return MenuActionHandler.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
        }

        startActivity(FeatureFlags.createShareIntent(this));
        return true;
    }
}
