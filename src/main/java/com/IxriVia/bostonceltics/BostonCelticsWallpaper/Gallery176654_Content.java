/*
 * Opens one full-size photo: the launching intent's position picks a file name, the file under the
 * photo folder is fetched through ImageCache, and the result fills a bare ImageView.
 */
package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the full photo at the position given as "index_position".
 */
public class Gallery176654_Content extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Gallery176654_activity_title);
        ImageView photo = new ImageView(this);
        setContentView(photo);

        // Without the extra, position 0 is shown; an index outside the file array throws.
        int index = getIntent().getIntExtra("index_position", 0);
        String path = Gallery176654.PHOTO_FOLDER + "/"
                + getResources().getStringArray(R.array.Gallery176654_photo_files)[index];
        // The tag marks the view as waiting for this path, which ImageLoadCallback checks before
        // drawing.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getBitmap(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }
}
