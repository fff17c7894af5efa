/*
 * Screen measurements for sizing grid columns: whether to fit the column count to the width, and
 * the portrait width to fit against.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * In landscape the column count is fitted to the width, so that items keep their portrait
     * size.
     */
    public static boolean shouldFitColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The portrait width of the screen in pixels: the shorter side.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side does not change on rotation: on a 320x470 screen it is 320 in either
        // orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
