// Stand-in for the ad service, which is not part of this build: every screen asks for no ads
// ("none"), so it loads and shows nothing.
package com.mivorio.dev672710.app704622;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
