/*
 * Tests for the wallpaper action in its paid state, from both the pager and the grid. Each test
 * records a purchase and puts a path-based media store in place of the real one. Each test then
 * walks the storage-permission request, delivers the grant, and checks two things: the chooser
 * intent that gets launched, and the copies written to the public Pictures folder.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * Set as wallpaper, with a purchase recorded by the test before either screen's class loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidWallpaperTest {

    /**
     * The one permission both screens request before they copy a photo.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The media store as Android had it before version 10: it takes a row for a file's path.
     */
    private static final class PathMediaStore extends ContentProvider {
        /**
         * Counts inserts so that each new row gets the next id.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert returns the given URI with /1 appended, and the second returns it
            // with /2.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void recordPurchase() {
        // Runs before either activity is built in the test, so the screens see the purchase when
        // they create their menus.
        PurchaseChecker.recordPurchase();
        // Every media store insert in the test goes to this provider instead of the framework's.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PathMediaStore());
    }

    private static void assertPermissionRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must be 2, because the tests below send the grant back under that same
        // code.
        assertEquals(2, request.requestCode);
        assertEquals(PERMISSION, request.requestedPermissions[0]);
    }

    /**
     * The chooser offers the media store's row, and the folder holds the copies made so far.
     */
    private static void assertChooserFor(Activity activity, String... copies) {
        // Each call removes one started intent from the queue, so repeated checks see the chooser
        // intents in launch order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached data must be a row under the external images URI, which shows the copy was
        // registered through the media store.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // File.list has no guaranteed order, so the names are sorted before comparing. A missing
        // folder makes list return null and the sort throw.
        String[] names = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Love Pink Wallpaper").list();
        Arrays.sort(names);
        assertArrayEquals(copies, names);
    }

    @Test
    public void pagerAsksForStorageThenOffersTheCopyToTheChooser() {
        // Opens the pager on page 1, whose page fragment is used again below.
        Gallery203190_Content pager = Robolectric.buildActivity(Gallery203190_Content.class, new Intent().putExtra("index_position", 1)).setup().get();

        // With a rationale required, the menu click shows an explanation dialog first. The
        // permission request is made only after the positive button is pressed and the looper
        // runs.
        shadowOf(pager.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        Dialog rationale = ShadowDialog.getLatestDialog();
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionRequested(pager);

        shadowOf(pager.getApplication()).grantPermissions(PERMISSION);
        // The test delivers the permission result to the activity itself, using the same code that
        // was checked.
        pager.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertChooserFor(pager, "wallpaper.jpg");

        // The permission is already granted here, so choosing the photo's menu item goes straight
        // to the chooser. The second copy is named wallpaper1.jpg next to the first instead of
        // replacing it.
        ContextMenuBuilder photoMenu = new ContextMenuBuilder(pager);
        pager.pagerAdapter.fragmentReferences.get(1).get().getView().findViewById(R.id.photo).createContextMenu(photoMenu);
        // The wallpaper item sits in group 1 on both screens.
        assertEquals(1, photoMenu.getItem(0).getGroupId());
        pager.onContextItemSelected(photoMenu.getItem(0));
        assertChooserFor(pager, "wallpaper.jpg", "wallpaper1.jpg");
    }

    @Test
    public void gridAsksForStorageThenOffersTheCopyToTheChooser() {
        Gallery203190 gallery = Robolectric.buildActivity(Gallery203190.class).setup().get();
        ContextMenuBuilder thumbnailMenu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(2).createContextMenu(thumbnailMenu);
        assertEquals(1, thumbnailMenu.size());
        assertEquals(1, thumbnailMenu.getItem(0).getGroupId());

        // No rationale is set here, so the request is made at once with no dialog. The folder
        // starts empty in this test, so only one copy is expected.
        gallery.onContextItemSelected(thumbnailMenu.getItem(0));
        assertPermissionRequested(gallery);

        shadowOf(gallery.getApplication()).grantPermissions(PERMISSION);
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertChooserFor(gallery, "wallpaper.jpg");
    }
}
