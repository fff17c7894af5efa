/*
 * Starts a screen through one shared interstitial helper. showOrDefer decides when the start runs:
 * at once, or held until the ad's events. Only when it answers true is the ad shown.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through the interstitial helper, which runs the start at the moment
 * its timing names.
 */
public final class ActivityLauncher {

    /**
     * Made on the first start and kept for the whole process, so every screen shares one helper
     * and whatever start it is holding.
     */
    private static InterstitialHelper interstitialHelper;

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        if (interstitialHelper == null) {
            // Built from whichever activity starts first. The helper keeps only that activity's
            // application context.
            interstitialHelper = new InterstitialHelper(activity);
        }
        boolean canShow = interstitialHelper.showOrDefer(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (canShow) {
            interstitialHelper.showAd(activity);
        }
    }
}
