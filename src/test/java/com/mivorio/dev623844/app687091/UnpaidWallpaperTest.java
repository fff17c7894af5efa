/*
 * Checks that, with no purchase recorded, neither the pager's options menu, the photo's context
 * menu nor the grid thumbnail's context menu offers any wallpaper action.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * With no purchase recorded, neither screen offers the wallpaper actions.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidWallpaperTest {

    @Test
    public void wallpaperActionsAreNotOffered() {
        // With no index extra, the pager opens on page 0, whose fragment is looked up below.
        Gallery203190_Content pager = Robolectric.buildActivity(Gallery203190_Content.class).setup().get();
        Menu options = new RoboMenu(pager);
        // Calling onCreateOptionsMenu directly on a RoboMenu shows exactly which items the
        // activity adds.
        pager.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder photoMenu = new ContextMenuBuilder(pager);
        pager.pagerAdapter.fragmentReferences.get(0).get().getView().findViewById(R.id.photo).createContextMenu(photoMenu);
        // The photo still gets a context menu, but it must stay empty.
        assertEquals(0, photoMenu.size());

        Gallery203190 gallery = Robolectric.buildActivity(Gallery203190.class).setup().get();
        ContextMenuBuilder thumbnailMenu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(thumbnailMenu);
        assertEquals(0, thumbnailMenu.size());
    }
}
