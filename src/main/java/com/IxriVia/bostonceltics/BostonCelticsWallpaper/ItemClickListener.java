/*
 * Receives a request to open the photo at a given index.
 */
package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

public interface ItemClickListener {
    void openPhoto(int index);
}
