/*
 * Robolectric tests of parts wired through resources and the manifest. Each menu test builds a
 * fresh dashboard, fills a RoboMenu through onCreateOptionsMenu, clicks through the activity's
 * shadow and reads the intent the shadow recorded. The Glide test reaches a non-public getter by
 * reflection. The provider test checks the URI for a file that is never created.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The dashboard's menu, the Glide module and the file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void shareItemSharesATextNamingTheAppAndItsStorePage() {
        // setup() runs create, start and resume, so the menu is built against a live activity.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share));

        // The click goes through the activity's options-item handling. The started chooser is only
        // recorded by the shadow, not launched.
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Checks both ends of the formatted text: it must begin with the app's displayed name and
        // end with the store path for the package. The full text is the failure message.
        assertTrue(text, text.startsWith("Wallpaper Gallery") && text.endsWith("details?id=com.mivorio.dev623844.app687091"));
    }

    @Test
    public void menuItemOpensTheStorePageAndOtherItemsFallThrough() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.rate));

        // clickMenuItem returns the handler's answer, which is true for the rate item.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.rate));
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev623844.app687091", store.getDataString());

        // The dashboard does not consume the captions item: the click returns false and no
        // activity is started.
        assertFalse(shadowOf(dashboard).clickMenuItem(R.id.captions));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void glideAppliesTheModuleThatTheManifestRegisters() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is read by reflection. If the method is renamed,
        // this line throws NoSuchMethodException.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // The test expects PREFER_ARGB_8888, the decode format the test name ties to the module
        // the manifest registers.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void fileProviderGivesContentUrisForTheFilesFolder() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is never written; getUriForFile only maps its path.
        File photo = new File(context.getFilesDir(), "1500000000000.jpg");
        // The authority is the package name plus .provider. The files folder maps to the files
        // segment and the file name is kept unchanged.
        assertEquals("content://com.mivorio.dev623844.app687091.provider/files/1500000000000.jpg",
                FileProviderWrapper.getUriForFile(context, context.getPackageName() + ".provider", photo).toString());
    }
}
