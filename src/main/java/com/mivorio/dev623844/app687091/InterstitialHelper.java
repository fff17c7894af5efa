/*
 * Gives InterstitialHelperBase ad answers for an app without ads: nothing is ever loaded or ready,
 * showAd declines, and the timing is AFTER_CLOSED. canShow is the only step with real work: it
 * keeps the countdown stored across launches.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network's interstitials: this build has no ad network, so no ad is ever
 * ready and every held action runs at once. It still counts the events between ads down in the
 * preference "interstitialAdEventCount", refilled by generateEventCount when it runs out.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    InterstitialHelper(Context context) {
        // Keeps only the application context, so the process-wide helper does not hold on to the
        // first activity.
        appContext = context.getApplicationContext();
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialTiming.AFTER_CLOSED;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    /**
     * Counts one event down. An ad may show when the count runs out, and only if one is ready.
     */
    @Override
    protected boolean canShow() {
        // Read fresh on every event. The value is 0 when no count has been saved yet.
        int eventCount = appContext.getSharedPreferences("com.mivorio.dev623844.app687091.interstitial", Context.MODE_PRIVATE)
                .getInt("interstitialAdEventCount", 0);
        // A missing or spent count is refilled first, so the first event on a fresh install counts
        // down from a newly drawn value.
        if (eventCount <= 0) {
            eventCount = generateEventCount(appContext);
        }
        eventCount--;
        // Example: a stored 3 becomes 2, is saved and returns false. A stored 1 becomes 0, so a
        // new count is drawn and the ad check runs.
        if (eventCount > 0) {
            saveEventCount(appContext, eventCount);
            return false;
        }
        // The return value is ignored; the call only stores the next count. Because isAdReady
        // always returns false, this method always returns false.
        generateEventCount(appContext);
        return enabled && isAdReady();
    }

    @Override
    protected void loadAd() {
    }
}
