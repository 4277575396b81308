/*
 * Drives the gallery and photo activities under Robolectric and checks them against the packaged
 * assets: thumbnails in the grid, the full photo opened by a tap, shared bytes read back through a
 * content URI, the cache's rule of filling only views still waiting for a path, and the wallpaper
 * choice staying inert. Images are decoded on ImageCache's worker thread and reach views through
 * main-looper posts, so the helpers sleep and drain the main looper before inspecting a view.
 * Bitmaps are compared by size against a fresh decode of the same asset.
 */
package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery176654Test {

    /**
     * setup() creates, starts, resumes and shows the activity before tests look up its view
     * holders.
     */
    private static Gallery176654 startGallery() {
        return Robolectric.buildActivity(Gallery176654.class).setup().get();
    }

    /** Runs the main looper until the image view shows a bitmap, and returns it. */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, give the worker thread time to decode;
        // each round then runs the posted callbacks that set the drawable.
        for (int i = 0; i < 1000 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a clear message here rather than with a ClassCastException below when the
        // image never arrived.
        assertTrue("image loaded", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertShowsAsset(Gallery176654 activity, String file, ImageView view) throws Exception {
        Bitmap expected;
        // Decoding the asset directly gives the expected bitmap without going through the cache.
        try (InputStream in = activity.getAssets().open(Gallery176654.PHOTO_FOLDER + "/" + file)) {
            expected = BitmapFactory.decodeStream(in);
        }
        Bitmap shown = awaitBitmap(view);
        // Width and height stand in for a pixel comparison; the file name labels a failing
        // assertion.
        assertEquals(file, expected.getWidth(), shown.getWidth());
        assertEquals(file, expected.getHeight(), shown.getHeight());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // The stream is closed here, so callers pass freshly opened streams.
        in.close();
        return out.toByteArray();
    }

    private static ContextMenuBuilder contextMenu(Gallery176654 activity, int position) {
        // Asks the item view to fill a context menu, letting the test read the items offered for
        // that position without a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        return menu;
    }

    @Test
    public void browseShowsEachThumbnail() throws Exception {
        Gallery176654 activity = startGallery();
        assertEquals(activity.getString(R.string.Gallery176654_activity_title), activity.getTitle().toString());

        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery176654_photo_index_files);
        RecyclerView grid = activity.recyclerView;
        // One adapter item per thumbnail file name.
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // A bound holder is required for every position, which holds only while all thumbnails are
        // laid out at once.
        for (int i = 0; i < thumbnails.length; i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            assertNotNull("holder " + i, holder);
            assertShowsAsset(activity, thumbnails[i], holder.itemView.findViewById(R.id.thumbnail));
        }
    }

    @Test
    public void tapOpensThatFullPhoto() throws Exception {
        Gallery176654 activity = startGallery();
        // Position 1 rather than 0 shows the index really travels, since the photo activity falls
        // back to 0.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery176654_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // The started intent is replayed into the photo activity, so the extra arrives the same
        // way as in the app.
        Gallery176654_Content content = Robolectric.buildActivity(Gallery176654_Content.class, started).setup().get();
        assertEquals(activity.getTitle(), content.getTitle());
        String photo = activity.getResources().getStringArray(R.array.Gallery176654_photo_files)[1];
        // The photo activity's only view, the ImageView, is the first child of the content frame.
        ViewGroup root = content.findViewById(android.R.id.content);
        assertShowsAsset(activity, photo, (ImageView) root.getChildAt(0));
    }

    @Test
    public void shareHandsOutThatPhotosBytes() throws Exception {
        Gallery176654 activity = startGallery();
        String[] photos = activity.getResources().getStringArray(R.array.Gallery176654_photo_files);
        byte[] previous = null;
        // Sharing position 2 and then 0 compares two different photos; on the first pass previous
        // is null, and Arrays.equals of null and a non-null array is false.
        for (int position : new int[] {2, 0}) {
            // The share item's id equals the position, which is how it is found.
            MenuItem share = contextMenu(activity, position).findItem(position);
            assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle().toString());
            assertTrue(activity.onContextItemSelected(share));

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The send intent is wrapped in a chooser and carried as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

            // The content resolver opens the shared URI, and its bytes must match the raw asset
            // exactly.
            byte[] shared = read(activity.getContentResolver().openInputStream(stream));
            byte[] asset = read(activity.getAssets().open(Gallery176654.PHOTO_FOLDER + "/" + photos[position]));
            assertArrayEquals(asset, shared);
            assertFalse(java.util.Arrays.equals(previous, shared));
            previous = shared;
        }
        // A content URI for an asset that does not exist must fail with FileNotFoundException.
        Uri missing = Uri.parse("content://" + activity.getPackageName() + ".provider.FileAssetProvider/missing.jpg");
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(missing));
    }

    @Test
    public void loadedImageGoesOnlyToAViewStillWaitingForItAndIsCached() throws Exception {
        Gallery176654 activity = startGallery();
        String path = Gallery176654.PHOTO_FOLDER + "/"
                + activity.getResources().getStringArray(R.array.Gallery176654_photo_files)[0];
        // rebound acts as a view reused for another path before the decode finished; waiting still
        // carries the requested path.
        ImageView rebound = new ImageView(activity);
        rebound.setTag("another path");
        ImageView waiting = new ImageView(activity);
        waiting.setTag(path);
        ImageCache cache = ImageCache.getInstance(activity);
        // The first request finds nothing cached and queues a decode; the second queues another,
        // since the first result is stored only once its main-looper post runs.
        assertNull(cache.getBitmap(path, new ImageLoadCallback(rebound, path)));
        cache.getBitmap(path, new ImageLoadCallback(waiting, path));

        Bitmap shown = awaitBitmap(waiting);
        // The single worker posts in order, so rebound's callback ran first, yet left the view
        // empty because its tag differed.
        assertNull(rebound.getDrawable());
        // A null callback is accepted only because a cached path returns before the callback is
        // used; the same bitmap instance shows the second decode's result replaced the first in
        // the cache.
        assertSame(shown, cache.getBitmap(path, null).getBitmap());
    }

    @Test
    public void wallpaperStaysBehindTheLicenceCheck() {
        Gallery176654 activity = startGallery();
        ContextMenuBuilder menu = contextMenu(activity, 0);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        // The wallpaper item is not in this menu, so it is built by hand below with group 1 and id
        // 0 to reach onContextItemSelected directly.
        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());

        MenuItem wallpaper = new ContextMenuBuilder(activity).add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        // Selecting it still counts as handled, yet no activity starts, no permission is requested
        // and no export folder appears under Pictures.
        assertTrue(activity.onContextItemSelected(wallpaper));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        File exports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Boston Celtics Wallpaper");
        assertFalse(exports.exists());
    }
}
