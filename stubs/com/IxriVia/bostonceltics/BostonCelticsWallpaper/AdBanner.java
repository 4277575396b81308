package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which can't be had here: it shows no ad and hides the ad area.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
