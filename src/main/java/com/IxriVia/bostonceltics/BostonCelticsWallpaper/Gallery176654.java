/*
 * Lists bundled photo assets as thumbnails and lets the user open one, share it or set it as
 * wallpaper. Thumbnails come from a string array of asset file names under PHOTO_FOLDER and are
 * loaded through ImageCache. A tap sends the adapter position to openPhoto, which starts the
 * content activity. A long press builds a context menu whose group id picks the action in
 * onContextItemSelected. Wallpaper first needs write-storage permission; applyWallpaper then
 * either streams the asset into WallpaperManager or copies it to public Pictures, finds or inserts
 * its MediaStore row, and offers an attach-data chooser, while wallpaperPending tells the
 * registered receiver whether to show a success toast.
 */
package com.IxriVia.bostonceltics.BostonCelticsWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery176654 extends AndromoActivity implements ItemClickListener {
    /**
     * Asset subfolder holding the photos; getPhotoPath and the adapter both build asset paths as
     * this folder plus "/" plus a file name from a string array.
     */
    static final String PHOTO_FOLDER = "Gallery176654/gallery_864650_627311_176654";

    private static final String PHOTO_AUTHORITY = "com.IxriVia.bostonceltics.BostonCelticsWallpaper.provider.FileAssetProvider";
    /**
     * Share URIs are this base plus "/" plus the asset path, so the provider under this authority
     * receives the asset path as the URI path.
     */
    private static final String CONTENT_URI_BASE = "content://" + PHOTO_AUTHORITY;

    private static boolean canShare = true;
    /**
     * Fixed once when the class loads; it gates the wallpaper menu entry, the holder's context
     * menu listener and applyWallpaper.
     */
    private static boolean canSetWallpaper = !LicenseChecker.isRestricted();

    /**
     * -1 means no theme has been read yet; onCreate fills it from ThemeProvider only in that case.
     */
    int themeId = -1;

    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Position of the photo chosen for wallpaper, kept across the asynchronous permission request
     * so onRequestPermissionsResult applies the same photo.
     */
    private int selectedItemId;
    private int lastIndex = -1;

    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or by
     * the receiver; the chooser and helper routes leave it false, so they produce no success toast
     * here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * itemWidth and spanCount are both computed from the display size in onCreate; itemWidth
     * becomes the square thumbnail size passed to the adapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;
    private int layoutType = LAYOUT_GRID;

    /**
     * Set to 2 before asking for storage permission; the rationale dialog passes it to
     * requestPermissions, and it must match case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private static AndromoActivity.ModeChecker andromoHelper = new AndromoActivity.ModeChecker();

    private Uri exportPhotoToGallery(int photoIndex, boolean isWallpaper) {
        String assetPath = getPhotoPath(photoIndex);
        Uri exportedImageUri = null;
        if (assetPath != "") {
            Uri u = Uri.parse(assetPath);
            if (u != null) {
                //Get saved image name and its extension
                String fileName = u.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".jpg" from "photo.jpg", so it can be
                // appended directly to a new base name.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                // Create the folder where the exported file is placed
                File sharingFolder;
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sharingFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Boston Celtics Wallpaper");
                } else {
                    sharingFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Boston Celtics Wallpaper");
                }

                if (!sharingFolder.exists()) {
                    // Creates any missing parent directories so the unique-name check and the copy
                    // below target an existing folder.
                    sharingFolder.mkdirs();
                }

                //Path exported image
                String filePath = sharingFolder.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, extension);
                }

                File localFile = null;
                if (filePath != null) {
                    //To export uri
                    exportedImageUri = Uri.parse(filePath);
                    if (exportedImageUri != null) {
                        localFile = new File(exportedImageUri.getPath());
                    }
                }

                // Copy the asset into the exported file
                if (localFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is caught here and
                        // only logged.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), localFile);
                        // Tell the gallery that there is a new entry available
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return exportedImageUri;
    }

    private static String uniqueFilePath(String parent, String filename, String extension) {
        File f = new File(parent, filename + extension);
        int count = 0;
        while (f.exists()) {
            f = new File(parent, filename + (++count) + extension);
        }

        return "file://" + parent + File.separator + f.getName();
    }

    /**
     * Streams the asset descriptor into dst in 8 KB chunks through buffered streams, logs and
     * rethrows any IOException, and closes both streams in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            byte[] buf = new byte[8192];
            int nRead;
            fis = new BufferedInputStream(afd.createInputStream());
            fos = new BufferedOutputStream(new FileOutputStream(dst));
            // read returns -1 at end of stream; only nRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((nRead = fis.read(buf)) != -1) {
                fos.write(buf, 0, nRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    // Closing the buffered output stream flushes its remaining buffered bytes into
                    // the file.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the photo at the given position, or an empty string.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        // Indexes the photo_files array by adapter position, while the adapter counts items from
        // photo_index_files, so both arrays must list the same photos in the same order for a
        // position to mean the same photo.
        String filename = getResources().getStringArray(R.array.Gallery176654_photo_files)[position];
        if (filename != "") {
            photoPath = PHOTO_FOLDER + "/" + filename;
        }
        return photoPath;
    }

    /**
     * Sets the photo at index as wallpaper by one of three routes: a direct stream on old
     * platforms without chooser support, otherwise an attach-data chooser on a MediaStore content
     * Uri, and, if no chooser activity exists, the wallpaper helper or finally the direct stream.
     */
    private void applyWallpaper(int index) {
        if (!canSetWallpaper) {
            // Do nothing if setting the wallpaper is not allowed
            return;
        }

        // Below API 9 without helper chooser support the asset is streamed straight into
        // WallpaperManager; the resulting wallpaper-changed broadcast lets the receiver show the
        // success toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.hasChooserSupport()) {
            // Set the wallpaper directly from the asset stream
            String wallpaperUriPath = getPhotoPath(index);
            if (wallpaperUriPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream wallpaperInputStream = getResources().getAssets().open(wallpaperUriPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    // setStream applies the image as the system wallpaper; the input stream is
                    // closed here because WallpaperManager does not take ownership of it.
                    manager.setStream(wallpaperInputStream);
                    wallpaperInputStream.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery176654.this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (canSetWallpaper) {
            String wallpaperUriPath = getPhotoPath(index);
            if (wallpaperUriPath != "") {
                // canSetWallpaper is true at this point, so the export uses the "wallpaper" base
                // name.
                Uri wallpaperExportedUri = exportPhotoToGallery(index, canSetWallpaper);
                String wallpaperExportedPath = new File(wallpaperExportedUri.getPath()).getAbsolutePath();
                Uri wallpaperContentUri = null;
                Cursor cursor =  getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] { wallpaperExportedPath }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // The first matching row's id is appended to the images Uri, e.g. id 42 gives
                    // the external images Uri ending in "/42".
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (new File(wallpaperExportedPath).exists()) {
                    // Exported file is not in MediaStore yet, insert it
                    ContentValues value = new ContentValues();
                    value.put(MediaStore.Images.Media.DATA, wallpaperExportedPath);
                    wallpaperContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (wallpaperContentUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets the user pick a "set as" handler;
                    // the "mimeType" extra repeats the type for handlers that read it from extras.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                        // Returning here leaves wallpaperPending false, so a wallpaper set through
                        // the chooser shows no toast from this activity.
                        return;
                    } catch (ActivityNotFoundException e) {
                        //Failed to start Chooser to set wallpaper.
                        //Proceed to setting wallpaper using another way(WallpaperHelper/Stream).

                        /*
                         * If using Wallpaper Helper
                         */
                        if (WallpaperHelper.isInstalled()) {
                            // When no chooser target exists, the installed wallpaper helper takes
                            // over instead of the direct stream.
                            WallpaperHelper.launch(this);
                            return;
                        }

                        try {
                            if (wallpaperUriPath != "") {
                                try {
                                    // Last fallback: same direct stream as the old-platform route,
                                    // marking the set as pending so the receiver can confirm it.
                                    wallpaperPending = true;
                                    InputStream wallpaperInputStream = getResources().getAssets().open(wallpaperUriPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    manager.setStream(wallpaperInputStream);
                                    wallpaperInputStream.close();
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery176654.this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int index) {
        @SuppressWarnings("rawtypes")
        Class contentActivity;

        try {
            // The content activity is looked up by name.
            contentActivity = Class.forName("com.IxriVia.bostonceltics.BostonCelticsWallpaper.Gallery176654_Content");
            Intent i = new Intent(this, contentActivity);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);
            Navigator.startActivity(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Receiver for the wallpaper change uri intent
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
        case 1:
            if (!canSetWallpaper) {
                break;
            }

            // Request code and position are stored before the permission check so both the dialog
            // listener and the permission result callback can use them.
            permissionRequestCode = 2;
            selectedItemId = index;
            // Exporting into public Pictures needs WRITE_EXTERNAL_STORAGE, so without it the
            // wallpaper is deferred until onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE )
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    String rationaleTitle = getString(R.string.file_save_permission_request);
                    DialogInterface.OnClickListener buttonListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the positive button requests the permission; cancel
                                    // just dismisses the dialog and no wallpaper is applied.
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Request the permission
                                            ActivityCompat.requestPermissions(Gallery176654.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                    new android.support.v7.app.AlertDialog.Builder(Gallery176654.this)
                            .setTitle(rationaleTitle)
                            .setPositiveButton(android.R.string.ok, buttonListener)
                            .setNegativeButton(android.R.string.cancel, buttonListener)
                            .create()
                            .show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                }
                // The menu action counts as handled; applyWallpaper runs later from the permission
                // callback if the user grants access.
                return true;
            }
            // Permission is already held, so the wallpaper is applied right away.
            applyWallpaper(selectedItemId);
            break;

        case 2:
            // No longer used
            break;

        case 3:
            // Shares through the asset provider's content Uri with a fixed "image/jpeg" type; an
            // empty asset path leaves share null and nothing is started.
            if (canShare) {
                Intent share = null;
                if (canShare) {
                    share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    // Get the image associated with our private URI
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse(CONTENT_URI_BASE + "/" + photoPath));
                        share = Intent.createChooser(share,
                                getString(R.string.share_using));
                    } else {
                        share = null;
                    }
                }
                if (share != null) {
                    startActivity(share);
                }
            }
            break;

        default:
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery176654_activity_title);
    }

    @Override
    protected final boolean isModeEnabled() {
        return andromoHelper.check(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // After the base reload, the banner is loaded again into this screen's contentAdLayout.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen; the matching
        // unregisterReceiver is in onDestroy, so each create/destroy pair holds exactly one
        // registration.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            this.themeId = ThemeProvider.getThemeId(this);
        }

        setupActivity();

        // Setup the RecyclerView to use GridLayoutManager. LinearLayout for displaying items in a linear
        //scrolling list. GridViewLayout for displaying items in a 2D content.

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side, counts how many such cells fit
            // across, and rounds up. For 1080x1920: min(360, 640) is 360, 1080/360 is 3 with
            // nothing left, so 3 spans of 360. For 1920x1080: 360, 1920/360 is 5 but 5.33 > 5, so
            // 6 spans.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double) display.getWidth() / itemWidth ){
                spanCount++;
            }
            // Recomputed so the spans fill the display width exactly, e.g. 1920/6 gives 320-pixel
            // thumbnails.
            itemWidth = display.getWidth() / spanCount;
            // The item count comes from a fixed resource array, so item size changes never force a
            // full relayout.
            recyclerView.setHasFixedSize(true);
            switch (layoutType){
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity itself is the click listener, so a thumbnail tap ends in openPhoto.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutType == LAYOUT_GRID) {
                // Spacing of 4.0 is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, set the wallpaper.
                    applyWallpaper(selectedItemId);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Supplies one square thumbnail per entry of photo_index_files, loading each through the
     * shared ImageCache and giving every holder the click listener and thumbnail width set in the
     * constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int arrayResId = R.array.Gallery176654_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailWidth;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbnailWidth = width;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The tag holds the requested asset path while a load may still be pending and is
                // cleared once the cache returns a drawable immediately.
                String photo = PHOTO_FOLDER + "/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, photo);
                photoHolder.thumbnail.setTag(photo);
                // A non-null result is shown at once; otherwise the callback built above receives
                // the image later.
                BitmapDrawable drawable = imageCache.getBitmap(photo, callback);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; the holder then forces the thumbnail to a
            // square of thumbnailWidth.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailWidth, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbWidth, ItemClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // Both flags are static, so every holder registers the context menu listener only
                // when at least one menu action is allowed.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // Forwards the current adapter position, which openPhoto passes on as
                    // "index_position".
                    final int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id selects the action,
                // matching how onContextItemSelected reads them.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
