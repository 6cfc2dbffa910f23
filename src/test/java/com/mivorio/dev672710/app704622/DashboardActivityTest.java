/*
 * Robolectric tests for DashboardActivity, run through a minimal subclass that fills in the
 * abstract hooks. One test checks the action bar's visibility and the navigation index for both
 * values of a static switch. The other checks two things: the options menu's share item starts a
 * chooser wrapping a send intent with the store link, and Up finishes the screen.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    // The host's part: a screen on the dashboard, second in the navigation.
    public static class Screen extends DashboardActivity {
        /**
         * Static because Robolectric builds the activity, so each test must set it before
         * buildActivity, and the value carries over between tests.
         */
        static boolean hideActionBar;

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Called after super.onCreate, once the theme has been applied.
            initializeActivity();
        }

        @Override
        protected boolean shouldHideActionBar() {
            return hideActionBar;
        }

        @Override
        protected boolean shouldShowAds() {
            // Passing "none" makes shouldShow return false, so this screen never shows ads.
            return activityHelper.shouldShow(this, "none");
        }

        @Override
        public String[] getActivityClasses() {
            // This class's name sits at position 1, which is the navigation index the shown-bar
            // case expects.
            return new String[]{"Gallery177901", "DashboardActivityTest$Screen"};
        }

        @Override
        protected String getActivityTitle() {
            return "Screen";
        }

        @Override
        protected void setContentLayout() {
            setContentView(R.layout.photo_index_main);
        }

        @Override
        protected String getSectionName() {
            return "Screen";
        }

        @Override
        protected boolean supportsCaptions() {
            return false;
        }
    }

    @Test
    public void hidesTheActionBarOrFindsItsNavigationIndex() {
        Screen.hideActionBar = true;
        Screen hidden = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        // With the bar hidden, the index stays at -1.
        assertEquals(-1, hidden.navIndex);

        Screen.hideActionBar = false;
        Screen shown = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(shown.getSupportActionBar().isShowing());
        assertEquals(1, shown.navIndex);
    }

    @Test
    public void optionsMenuSharesTheAppAndHandsOtherItemsOn() {
        Screen.hideActionBar = false;
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        // A bare MenuBuilder lets onCreateOptionsMenu inflate into a menu without a real action
        // bar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        MenuItem share = menu.findItem(R.id.share);
        assertTrue(activity.onOptionsItemSelected(share));
        // The started intent is the chooser; the send intent travels in its EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
