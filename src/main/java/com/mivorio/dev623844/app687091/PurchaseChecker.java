/*
 * Keeps the purchase answer in a static flag that lives only in memory, so every new process
 * starts restricted. Also builds the share chooser.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.content.Intent;

/**
 * The purchase check. No app store is connected to this build, so it answers unpaid: the app is
 * restricted. Nothing in the app records a purchase; only a test's own call to recordPurchase does.
 */
public final class PurchaseChecker {

    private static boolean purchased = false;

    private PurchaseChecker() {
    }

    public static boolean isRestricted() {
        return !purchased;
    }

    static void recordPurchase() {
        purchased = true;
    }

    /**
     * A chooser for a text that names the app and its store page.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_text is formatted with the app name and the package name as its two arguments. The
        // share test expects the text to begin with the name and end with details?id= plus the
        // package.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name), context.getPackageName()));
        // Wraps the send intent in a chooser, which carries it in EXTRA_INTENT.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
