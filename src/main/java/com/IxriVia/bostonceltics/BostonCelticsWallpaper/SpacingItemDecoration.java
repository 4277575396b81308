package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the spacing on every side of each item, so neighbours are the whole spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
