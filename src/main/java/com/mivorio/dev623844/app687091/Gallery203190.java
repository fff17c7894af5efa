/*
 * Shows a grid of photo thumbnails stored as app assets and lets the user open a photo, set it as
 * wallpaper, or share it from a long-press context menu. onCreate sizes the grid columns from the
 * display and attaches PhotoAdapter. Its view holders send taps to openPhoto and build the context
 * menu, whose group id picks the action and whose item id carries the adapter position;
 * onContextItemSelected reads both. Wallpaper requests pass a storage permission check first.
 * setAsWallpaper then either streams the asset straight into WallpaperManager, or copies it into
 * the public Pictures folder, registers it with MediaStore and offers an ATTACH_DATA chooser. The
 * wallpaperPending flag is shared with WallpaperReceiver, so the success toast appears only after
 * a direct set.
 */
package com.mivorio.dev623844.app687091;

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
import android.content.res.AssetManager;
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

/**
 * Serves both as the screen and as the click target for its own adapter: PhotoAdapter is given
 * this activity as its OnPhotoClickListener, so grid taps come back to openPhoto here.
 */
public class Gallery203190 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Evaluated once when the class loads, so a later change in PurchaseChecker's answer is not
     * seen until the process restarts. Both this activity and the static view holder read it to
     * decide whether the wallpaper menu entry exists and whether any wallpaper code runs.
     */
    private static boolean wallpaperAllowed = !PurchaseChecker.isRestricted();
    /**
     * Gates the share menu entry in onCreateContextMenu and the share branch in
     * onContextItemSelected; with it false, the holders only get a context menu listener when
     * wallpaperAllowed is true.
     */
    private static boolean shareAllowed = false;
    private static MivorioActivity.ContentHelper contentHelper = new MivorioActivity.ContentHelper();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int permissionRequestCode;
    private int selectedItemId;

    /**
     * Stays at -1 until onCreate asks AppIdProvider for a value, so the lookup happens at most
     * once per instance.
     */
    int configId = -1;
    private int savedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset on failure, so
     * the receiver's success toast answers only this screen's own direct wallpaper changes.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver leaks or the unregister throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Filled in by onCreate and passed to PhotoAdapter as the square thumbnail size; the 0 default
     * is never used for layout because onCreate overwrites it before building the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Chooses the layout manager in onCreate: 1 gives a grid with spacing decoration, while 0 or
     * any other value gives a single-column list.
     */
    private int layoutType = 1;

    @Override
    protected final boolean isHomeScreen() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery203190_activity_title);
    }

    @Override
    protected final boolean shouldShowBanner() {
        return contentHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Repeats the content banner call that onCreate also makes, for whenever the base class
     * re-initialises ads.
     */
    @Override
    public final void initAds() {
        super.initAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, adLayout, AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position set in onCreateContextMenu, and the group id selects
        // the action; an id of -1 means no position, so the item is passed to the base class.
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId != -1)
        {
            int groupId = item.getGroupId();
            switch (groupId)
            {
                // Group 1 is Menu.FIRST, which is the group the wallpaper entry uses in
                // onCreateContextMenu.
                case 1:
                    if (wallpaperAllowed) {
                        // The position is stored in a field because, when a permission prompt is
                        // needed, the result arrives later in onRequestPermissionsResult, which
                        // must know which photo to use.
                        permissionRequestCode = 2;
                        selectedItemId = itemId;
                        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // If the user has already refused once, a dialog explains the need
                            // first; only its OK button starts the real request, and Cancel drops
                            // the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery203190.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();

                                dialog.show();
                            } else {
                                // Uses the same request code 2 as permissionRequestCode, so both
                                // paths end in the case 2 branch of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper flow starts at once
                            // without a callback.
                            setAsWallpaper(selectedItemId);
                        }
                    }

                    break;
                case 2:
                    break;
                case 3:
                    // Create share intent
                    Intent intent = null;
                    // The chooser intent is built only when sharing is allowed and the photo path
                    // is not empty; otherwise intent stays null and nothing is started.
                    if (shareAllowed) {
                        String extraMimeType = "image/jpeg";
                        String action = "android.intent.action.SEND";
                        // The stream URI is this content authority followed by the asset path from
                        // getPhotoPath, for example the provider root plus
                        // "Gallery203190/gallery_0/a.jpg", so the receiving app reads the image
                        // through that provider.
                        String uri = "content://com.mivorio.dev623844.app687091.provider.FileAssetProvider/";
                        Intent shareIntent = new Intent(action);
                        shareIntent.setType(extraMimeType);
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            String intentPath = uri + photoPath;
                            Uri contentUri = Uri.parse(intentPath);
                            shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                            String chooserTitle = getString(R.string.share_using);
                            intent = Intent.createChooser(shareIntent, chooserTitle);
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                default:
                    // Any other group, such as group 2 or the base class's own menus, is handled
                    // by the superclass.
                    result = super.onContextItemSelected(item);
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Listens for system wallpaper changes so that WallpaperReceiver can confirm a direct set
        // started here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (configId == -1) {
            configId = AppIdProvider.getConfigId(this);
        }

        setupActionBar();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Thumbnails aim at a third of the shorter screen side; the column count is then
            // rounded up and the width recomputed so that the columns exactly fill the screen
            // width.
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            //Number of columns
            columnWidth = Math.min(width / 3, height / 3);
            // Example for a 1920x1080 display: the target width is min(640, 360) = 360, and 1920 /
            // 360 = 5 in integer division.
            columnCount = width / columnWidth;

            // Rounds up when the division left a remainder: 5 < 5.33, so there are 6 columns,
            // while 1080 / 360 = 3 is exact and stays 3.
            if (columnCount < width / (double)columnWidth) {
                columnCount++;
            }

            // Shrinks each column to fill the width exactly: 1920 / 6 = 320 pixels in the example
            // above.
            columnWidth = width / columnCount;

            LinearLayoutManager layoutManager = null;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);
            // The spacing decoration is added only for the grid layout, since layout 0 is a plain
            // list.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner is placed in the content layout after the list is set up; initAds makes the
        // same call.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, adLayout, AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so the receiver is dropped together with the activity
        // that registered it in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 2 matches both request paths in onContextItemSelected; any other code is passed to
        // the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position saved before the request, so the photo that was
                    // long-pressed is the one applied.
                    setAsWallpaper(selectedItemId);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Uri saveImageToGallery(int index, boolean setWallpaper) {
        String photoPath = getPhotoPath(index);
        File destinationFile = null;
        Uri result = null;
        if (photoPath != "") {

            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".jpg" from "a.jpg", because
                // uniqueFileName joins the name and extension directly.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (setWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // Without the wallpaper flag, the asset's own file name is kept unless it is
                    // empty, in which case the file is saved as "image.jpg".
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File normalizedDestination = null;
                // Newer platforms supply the public Pictures directory directly; older ones build
                // the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    normalizedDestination = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator+"Love Pink Wallpaper");
                } else {
                    normalizedDestination = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Love Pink Wallpaper");
                }

                // The folder is created on first use; mkdirs also creates any missing parent
                // folders.
                if (!normalizedDestination.exists()) {
                    normalizedDestination.mkdirs();
                }
                String destinationPath = normalizedDestination.getAbsolutePath();

                if (destinationPath != null) {
                    destinationPath = uniqueFileName(
                            destinationPath,
                            fileName,
                            extension);
                }

                Uri destinationUri;
                if (destinationPath != null) {
                    destinationUri = Uri.parse(destinationPath);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                } else {
                    destinationUri = null;
                }

                if (destinationFile != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        AssetFileDescriptor afd = am.openFd(photoPath);
                        copyAsset(afd, destinationFile);
                        // The media scanner broadcast makes the new file appear in gallery apps;
                        // findMediaUri later looks it up by the same path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no URI behind.
                        destinationFile.delete();
                        destinationUri = null;
                    }
                }

                result = destinationUri;
            }
        }
        return result;
    }

    /**
     * Returns the MediaStore content URI for a file. It looks up the row whose DATA column equals
     * the absolute path and, if there is none and the file exists, inserts one. Returns null when
     * neither the query nor the insert yields a row.
     */
    private static Uri findMediaUri(Context context, File file) {

        String path = file.getAbsolutePath();
        Uri uri = null;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path }, null);

        // Only the first match is used; its numeric id is appended to the external images URI, for
        // example .../images/media/42.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on every path after its id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private static String uniqueFileName(String destinationDirectory, String baseName, String extension) {
        String fileName = baseName + extension;
        File destinationFile = new File(destinationDirectory, fileName);

        for (int newPathSuffix = 1; destinationFile.exists(); newPathSuffix++) {
            fileName = baseName + newPathSuffix + extension;
            destinationFile = new File(destinationDirectory, fileName);
        }

        // The URI form is what saveImageToGallery parses back into a path and passes to the media
        // scanner broadcast.
        return "file://" + destinationDirectory + File.separator + fileName;
    }

    /**
     * Streams an asset into a file in 8 KB chunks and rethrows any IOException, so that
     * saveImageToGallery can delete the partial file and return null.
     */
    private static void copyAsset(AssetFileDescriptor assetSource,
                                  File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buf = new byte[8192];
            int length;
            in = new BufferedInputStream(assetSource.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the asset path "Gallery203190/gallery_0/" plus the entry of the
     * full-size photo array. The thumbnail adapter indexes a separate array with the same
     * positions, so the code relies on both arrays listing the same photos in the same order.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        Resources res = getResources();
        String[] photoList = res.getStringArray(
                R.array.Gallery203190_photo_files);
        if (photoList[index] != "") {
            String source_uri =
                    "Gallery203190" + "/" +
                            "gallery_0" + "/" +
                            photoList[index];
            photoPath = source_uri;
        }
        return photoPath;
    }

    /**
     * Picks how to apply photo i: old platforms where WallpaperHelper.useChooser() is false write
     * the asset straight into WallpaperManager, and every other case goes through
     * openSetAsChooser.
     */
    private void setAsWallpaper(int i) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(i);
                if (photoPath != "")
                {
                    try {
                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast,
                        // once it arrives, finds the flag set and shows the success toast.
                        wallpaperPending = true;
                        AssetManager am = getResources().getAssets();
                        InputStream in = am.open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsChooser(i);
            }
        }
    }

    /**
     * Copies the photo to public storage, resolves its MediaStore URI and offers apps that handle
     * ATTACH_DATA, such as wallpaper or contact photo setters. When no app can take the intent,
     * the system wallpaper picker or a direct set is used instead.
     */
    private void openSetAsChooser(int i) {
        if (wallpaperAllowed) {
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                // wallpaperAllowed is passed as the setWallpaper flag, and is always true here
                // because of the check above, so the copy is named "wallpaper" plus a number if
                // needed.
                Uri sourceUri = saveImageToGallery(i, wallpaperAllowed);
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The chooser needs a content URI rather than a file path, so the saved file is
                // looked up in MediaStore or inserted into it; if that yields null, nothing
                // further happens.
                Uri destination = findMediaUri(this, new File(sourceUri.getPath()));
                if (destination != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(destination, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write URI grants let the chosen app open the MediaStore entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    // NEW_TASK lets the chooser and the chosen app start in their own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle ATTACH_DATA, the system wallpaper picker opens
                        // when possible. Otherwise the wallpaper is set directly from the asset.
                        boolean searchForApps = WallpaperHelper.canOpenWallpaperPicker();
                        if (searchForApps) {
                            WallpaperHelper.openWallpaperPicker(this);
                            return;
                        }

                        // This fallback repeats setAsWallpaper's direct path, including the
                        // pending flag that the receiver's success toast depends on.
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    AssetManager am = getResources().getAssets();
                                    InputStream in = am.open(photoPath);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    try {
                                        wm.setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe2) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped position. The target class is loaded by name,
     * CLEAR_TOP brings an existing instance forward instead of stacking a new one, and the
     * position is passed as "index_position"; if the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openPhoto(int position) {
        String className = "com.mivorio.dev623844.app687091.Gallery203190_Content";
        try {
            Class<?> theClass = Class.forName(className);
            Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Inner rather than static so that it can read and clear the activity's wallpaperPending flag;
     * wallpaper changes not started by a direct set here produce no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery203190.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery203190.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Binds thumbnails from the photo index array to grid cells, loading them through the shared
     * ImageCache. Each holder gets the column width as its square size and the activity as its
     * click listener.
     */
    final static public class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails come from this index array, while full-size paths for wallpaper, share and
         * detail come from the photo files array in getPhotoPath, matched by position.
         */
        int photoIndexResId = R.array.Gallery203190_photo_index_files;

        private int thumbnailSize;

        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int columnWidth, OnPhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoIndexResId);
            this.thumbnailSize = columnWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Thumbnails use the same asset folder prefix as getPhotoPath, so a position names
                // both files under "Gallery203190/gallery_0/".
                String photoPath = "Gallery203190" + "/" +
                        "gallery_0" + "/" +
                        photoFiles[position];

                ImageLoadTask asyncTaskRef = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                // The path is stored in the view's tag while a load may be in flight; when the
                // cache already holds the drawable, it is shown at once and the tag is cleared.
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable thumbDrawable = imageCache.loadBitmap(photoPath, asyncTaskRef);

                if (thumbDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(thumbDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Static, so it reads the outer class's static flags and reaches the activity only through
         * the listener passed in.
         */
        final static public class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int size, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so with both flags off a long press opens no menu.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height both use the column width, so every thumbnail is a square
                    // that fills one grid column.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The adapter position at tap time is forwarded, so a list changed after
                    // binding still opens the right photo.
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    // Menu.FIRST is group 1, and the item id holds the position;
                    // onContextItemSelected reads both to choose the action and the photo.
                    menu.add(Menu.FIRST, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
