/*
 * Fixed answers for the wallpaper flow (always use the chooser, the picker is always available),
 * plus the call that opens the picker.
 */
package com.mivorio.dev623844.app687091;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper when no app takes it through the ATTACH_DATA chooser.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * The ATTACH_DATA chooser is preferred to setting the wallpaper directly.
     */
    public static boolean useChooser() {
        return true;
    }

    /**
     * The system's wallpaper picker answers ACTION_SET_WALLPAPER on every version this app runs on.
     */
    public static boolean canOpenWallpaperPicker() {
        return true;
    }

    public static void openWallpaperPicker(Activity activity) {
        // The intent carries no photo; the user chooses the image inside the picker.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
