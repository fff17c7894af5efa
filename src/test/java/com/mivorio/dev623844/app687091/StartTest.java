/*
 * Tests the start screen. The first test resolves the launcher activity from the package manager
 * instead of naming it, checks its grid of sections, and checks that clicking the single entry
 * opens the gallery. The second test runs the dashboard at a landscape size and checks that the
 * grid's column count is adjusted to the width.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the launcher does: the activity that the manifest's MAIN/LAUNCHER intent names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheGallerySectionAndOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's MAIN/LAUNCHER entry decides which class is built, so a change of launch
        // activity is still tested as the launcher would start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity dashboard = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView sections = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // At the default portrait size the grid uses two columns.
        assertEquals(2, ((GridLayoutManager) sections.getLayoutManager()).getSpanCount());
        // Only one section exists, so the grid holds a single child.
        assertEquals(1, sections.getChildCount());
        TextView entry = (TextView) sections.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Pink Gallery", entry.getText().toString());

        entry.performClick();
        // Clicking the entry starts the gallery grid screen.
        assertEquals(Gallery203190.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void dashboardFitsItsColumnsToTheWidthInLandscape() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sections = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // The column count is adjusted after layout, so the looper must run before the span count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Items closest to half the portrait width, 360 / 2 = 180: 640 / 4 = 160.
        assertEquals(4, ((GridLayoutManager) sections.getLayoutManager()).getSpanCount());
    }
}
