package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: each one names its content view, title and the hooks below, and
 * calls setupActivity() from onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isHomeActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean isModeEnabled();

    protected abstract void initContentView();

    protected void setupActivity() {
        initContentView();
        setTitle(getActivityTitle());
    }

    public void reloadAds() {
    }

    public static class ModeChecker {
        /**
         * A mode is enabled unless it is "none".
         */
        public boolean check(Context context, String mode) {
            return !"none".equals(mode);
        }
    }
}
