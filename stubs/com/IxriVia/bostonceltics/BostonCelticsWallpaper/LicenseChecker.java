package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

/**
 * Stand-in for the licence check, whose service can't be had here: it always refuses, so every
 * feature behind it stays restricted.
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    public static boolean isRestricted() {
        return true;
    }
}
