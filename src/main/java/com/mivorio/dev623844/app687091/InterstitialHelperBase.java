/*
 * Base for interstitial ad helpers that tie an ad to a pending action. showOrDefer stores the
 * action and runs it at once, when the ad shows, or after it closes, depending on the timing state
 * the subclass reports through getState. Subclasses report ad events through onAdShownOrSkipped
 * and onAdClosedLater, and each run clears the action so it fires at most once. Static helpers
 * keep a randomized event count in shared preferences, and a receiver captures a pending audio
 * item on pause events.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase {

    boolean enabled = true;

    private Runnable pendingAction;

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcaster;

    static boolean awaitingAudioItem = false;

    static int generateEventCount(Context context) {
        // 2 plus nextInt(3) gives a count from 2 to 4 inclusive, which is stored before it is
        // returned.
        final int newCount = 2 + (new Random().nextInt(3));
        saveEventCount(context, newCount);
        return newCount;
    }

    static void saveEventCount(Context context, int eventCount) {
        SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev623844.app687091.interstitial", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("interstitialAdEventCount", eventCount);
		edit.apply();

    }

    protected abstract boolean isAdReady();
    protected abstract boolean isLoaded();
    protected abstract int getState();
    protected abstract boolean showAd(Activity activity);
    protected abstract boolean canShow();
    protected abstract void loadAd();

    protected void onAdDismissed() {

    }

    protected final void onAdShownOrSkipped() {
        final int state = getState();
        if(state == InterstitialTiming.AFTER_SHOWN || state == InterstitialTiming.AFTER_CLOSED) {
            runPendingAction();
        }
        AdBannerHelper.update();
    }
    
    protected final void onAdClosedLater() {
        final int state = getState();
        if(state == InterstitialTiming.AFTER_CLOSED) {
            runPendingAction();
        }
        AdBannerHelper.update();
    }

    private void runPendingAction() {
        // Clearing the action after it runs keeps a later ad callback from running it a second
        // time.
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    static AudioItem pendingAudioItem = null;

    /**
     * With BEFORE_AD the action runs first. It also runs without the ad when canShow is false or
     * the timing is WITH_AD; otherwise it waits for an ad callback. The return value tells the
     * caller whether an ad can show.
     */
    public final boolean showOrDefer(Runnable action) {
        pendingAction = action;

        if(getState() == InterstitialTiming.BEFORE_AD) {
            runPendingAction();
            AdBannerHelper.update();
        }
        boolean canShow = canShow();
        if (!canShow || getState() == InterstitialTiming.WITH_AD) {
            runPendingAction();
            AdBannerHelper.update();
        }
        return canShow;
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if("".equals(intent.getAction())) {
                    final String eventID = intent.getStringExtra("");
					switch (AudioEvent.Type.valueOf(eventID)) {
                        case Paused:
                            // Only the first pause after an item is awaited is captured, and the
                            // flag is then reset.
                            if (awaitingAudioItem) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}
