/*
 * Starts activities through one static helper that hands the intent straight to the given
 * activity.
 */
package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
