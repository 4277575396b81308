package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.app.Activity;

/**
 * Stand-in for the separate wallpaper helper app, which is not installed here: it reports so and
 * starts nothing.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean hasChooserSupport() {
        return false;
    }

    public static boolean isInstalled() {
        return false;
    }

    public static void launch(Activity activity) {
    }
}
