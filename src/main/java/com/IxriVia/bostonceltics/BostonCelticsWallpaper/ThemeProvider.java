package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.content.Context;

public final class ThemeProvider {
    private ThemeProvider() {
    }

    /**
     * Returns the theme that the manifest gives the app.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
