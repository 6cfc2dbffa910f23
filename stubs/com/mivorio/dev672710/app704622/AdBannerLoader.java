// Stand-in for the ad service's banner loader: it adds no banner.
package com.mivorio.dev672710.app704622;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void addBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void afterCreate() {
    }
}
