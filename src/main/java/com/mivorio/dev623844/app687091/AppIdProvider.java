/*
 * Gives screens a fixed configuration number, always 0, and a menu handler. The handler sends the
 * rate item to the app's store page and leaves every other item to the caller.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

public final class AppIdProvider {

    private AppIdProvider() {
    }

    /**
     * This build has a single configuration.
     */
    public static int getConfigId(Context context) {
        return 0;
    }

    /**
     * Opens the app's store page for R.id.rate. Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.rate) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        return true;
    }
}
