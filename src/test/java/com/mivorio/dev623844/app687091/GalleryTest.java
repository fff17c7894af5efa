/*
 * Drives the photo index screen under Robolectric. The first test checks the column count, the
 * square thumbnail size, the spacing decoration, and that a thumbnail's decoded drawable lands in
 * ImageCache. The second taps a cell and checks the started photo screen, the interstitial
 * countdown and up navigation.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo index: thumbnails, the tap that opens a photo, and up.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void gridShowsSquareThumbnailsDecodedIntoTheCache() throws Exception {
        Gallery203190 gallery = Robolectric.buildActivity(Gallery203190.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

        // A 320x470 screen: min(320/3, 470/3) is 106, 320/106 rounds up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three cells are laid out, so positions 0 to 2 exist for the lookups and taps below.
        assertEquals(3, grid.getChildCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Width and height are both 80, so the thumbnail is square.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(1), grid, new RecyclerView.State());
        // Only the sum is checked: a full spacing between horizontal neighbours.
        assertEquals(4, offsets.left + offsets.right);

        // The decode runs on AsyncTask's pool. The loop waits up to 100 times 20 ms, idling the
        // main looper each time so onPostExecute can run.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        String path = "Gallery203190/gallery_0/blue_square.jpg";
        // assertSame shows the drawable on the view is the cached object itself, so this
        // loadBitmap is a hit and starts no task.
        assertSame(thumbnail.getDrawable(), ImageCache.getInstance(gallery).loadBitmap(path, new ImageLoadTask(thumbnail, path)));

        // With no ad network, the content banner area is hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOpensThatPhotoAndUpGoesToTheDashboard() {
        Gallery203190 gallery = Robolectric.buildActivity(Gallery203190.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

        // performClick fires the cell's listener directly, without touch events.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery203190_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position reaches the photo screen as index_position; -1 would mean the extra
        // is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // A count of 2 to 4, one event counted down.
        int eventCount = gallery.getSharedPreferences("com.mivorio.dev623844.app687091.interstitial", Context.MODE_PRIVATE)
                .getInt("interstitialAdEventCount", 0);
        // A fresh store has no count, so canShow draws one, subtracts the tap, and saves the
        // remainder because it is still above 0.
        assertTrue(eventCount >= 1 && eventCount <= 3);

        // Up is handled only while the up button shows and the manifest names a parent.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        // getSupportParentActivityIntent reads the parent declared in the manifest.
        assertEquals(MainActivity.class.getName(), gallery.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
