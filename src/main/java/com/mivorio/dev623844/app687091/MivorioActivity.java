/*
 * Fixes the creation order every screen shares: theme first, then the framework's onCreate, then
 * layout, title and, if asked for, ads. Subclasses only answer the abstract hooks. onCreate does
 * not call initActivity, so a subclass must call it to set up the up button.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the theme comes from getThemeStyle(), the content from
 * setContentLayout(), the title from getActivityTitle(), and the banner is initialised only when
 * shouldShowBanner() says so.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad network is in use. "none" means no ads.
     */
    static class ContentHelper {
        /**
         * The context is unused; only the network name decides.
         */
        boolean isEnabled(Context context, String network) {
            return !"none".equals(network);
        }
    }

    protected boolean isHomeScreen() {
        return false;
    }

    public abstract String[] getActivityClasses();

    /**
     * Names the screen. Nothing in this build reads it.
     */
    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowBanner();

    protected abstract void setContentLayout();

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    public void initAds() {
        AdBannerHelper.initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any view is inflated, or the theme is not
        // applied to the window.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // Sets the subclass's layout before anything reads views. MivorioRecyclerActivity looks up
        // R.id.recycler right after this method returns.
        setContentLayout();
        setTitle(getActivityTitle());
        if (shouldShowBanner()) {
            initAds();
        }
    }

    protected void initActivity() {
        setupActionBar();
    }

    /**
     * Shows the up button on every screen but the home screen. Up goes to the parent that the
     * manifest names.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Null when the window has no action bar, in which case nothing is set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHomeScreen());
        }
    }
}
