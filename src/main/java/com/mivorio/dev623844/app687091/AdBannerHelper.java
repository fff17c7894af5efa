/*
 * Keeps every banner area out of the layout. The ad hooks that screens call have empty bodies, so
 * a screen can call them without checking whether ads are in use.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banners: this build has no ad network ("none"), so nothing is
 * initialised or loaded, and every banner area stays hidden.
 */
public final class AdBannerHelper {

    private AdBannerHelper() {
    }

    public static void initAds() {
    }

    /**
     * Called after an interstitial is shown or skipped. With no banners there is nothing to refresh.
     */
    public static void update() {
    }

    public static void showBanner(Activity activity, LinearLayout adLayout, AdConfig.BannerPosition position) {
        if (adLayout != null) {
            // GONE rather than INVISIBLE, so the empty area takes no room. A null layout is
            // skipped.
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void showContentAd(Activity activity, LinearLayout adLayout) {
        // Goes through showBanner like any other banner, so the content area is hidden too.
        showBanner(activity, adLayout, AdConfig.BannerPosition.CONTENT);
    }
}
