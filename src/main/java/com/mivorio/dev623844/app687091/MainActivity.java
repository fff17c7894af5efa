/*
 * Fills in the hooks for the launcher screen: its layout, its title from app_name, its list of
 * sections from a string array, and the home-screen flag that keeps the up button hidden.
 */
package com.mivorio.dev623844.app687091;

/**
 * The launcher: the dashboard of the app's sections.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return shouldShowBanner();
    }

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // Read from resources on every call. The array holds the names of the screens the
        // dashboard lists.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowBanner() {
        // Passes the literal "none", so this is always false and the base onCreate never calls
        // initAds.
        return new ContentHelper().isEnabled(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }
}
