/*
 * Tests for the full-screen photo pager: where it opens, what each page shows, swiping between
 * pages, and how the caption switch behaves. Each test builds the activity through Robolectric and
 * reaches pages through the adapter's fragmentReferences list. The tests run the main looper by
 * hand so that posted work can finish before the next assertion, such as image loading, page
 * creation and scroll settling.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo pager and its captions.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /**
     * Builds the pager with the "index_position" extra and drives it to the resumed state, so its
     * pages already exist when this returns.
     */
    private static ActivityController<Gallery203190_Content> open(int index) {
        return Robolectric.buildActivity(Gallery203190_Content.class, new Intent().putExtra("index_position", index)).setup();
    }

    /**
     * Works only for a position whose page has been created and whose reference still returns a
     * fragment; any other position makes this call throw.
     */
    private static View page(Gallery203190_Content pager, int position) {
        return pager.pagerAdapter.fragmentReferences.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagerOpensAtTheIndexAndSwipesToTheNextPhoto() throws Exception {
        // Without the extra, the pager starts on the first page.
        assertEquals(0, Robolectric.buildActivity(Gallery203190_Content.class).setup().get().viewPager.getCurrentItem());

        Gallery203190_Content pager = open(1).get();
        assertEquals(3, pager.viewPager.getAdapter().getCount());
        assertEquals(1, pager.viewPager.getCurrentItem());
        View page = page(pager, 1);
        assertEquals("Blue square", text(page, R.id.title));
        assertEquals("A blue square on white.", text(page, R.id.caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo's context-menu listener is the activity itself, so long-press menu callbacks
        // go to the activity.
        assertSame(pager, shadowOf(photo).getOnCreateContextMenuListener());
        // The drawable arrives asynchronously, so the loop polls up to 100 times at 20 ms each
        // (about 2 seconds) and runs the main looper each time so posted results get applied.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());

        // A negative drag of 250 pixels pulls the content left, toward the next page. The
        // one-second idle lets the settle animation finish so that the current item reads 2.
        pager.viewPager.beginFakeDrag();
        pager.viewPager.fakeDragBy(-250);
        pager.viewPager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.viewPager.getCurrentItem());
        assertEquals("Green triangle", text(page(pager, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnLivePagesAndNewPagesAndSurviveRecreation() {
        // Opening at page 0 also creates its neighbour at page 1, so a single toggle has to reach
        // both live pages.
        ActivityController<Gallery203190_Content> controller = open(0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption_area).getVisibility());
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption_area).getVisibility());

        // Recreating the activity discards every view, so the hidden state has to come back on the
        // rebuilt pages.
        controller.recreate();
        Gallery203190_Content pager = controller.get();
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.caption_area).getVisibility());
        // Jumping without animation and then idling creates page 2 fresh, which checks that newly
        // built pages pick up the current caption setting.
        pager.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(pager, 2).findViewById(R.id.caption_area).getVisibility());

        // A second click flips the setting back.
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(pager, 2).findViewById(R.id.caption_area).getVisibility());
    }
}
