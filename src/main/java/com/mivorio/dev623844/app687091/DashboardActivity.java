/*
 * Base activity for dashboard screens, where subclasses decide whether the action bar is hidden
 * and whether a content ad is shown. In onCreate it either hides the action bar or finds this
 * class's position among the names from getDashboardActivityNames, matched with the package name
 * prefixed. It then sets up ads. The options menu adds a share item to the inflated dashboard
 * menu. A selected item goes first to the share case, then to AppIdProvider, then to the
 * superclass.
 */
package com.mivorio.dev623844.app687091;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means not found yet or not in the list; onCreate searches only while the value is -1.
     */
    int dashboardIndex = -1;
    private ImageView imageView;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    public boolean onOptionsItemSelected(MenuItem option) {
        switch (option.getItemId()) {
            case R.id.share:
                startActivity(PurchaseChecker.createShareIntent(this));
                return true;
            default:
                return AppIdProvider.handleOptionsItem(this, option) || super.onOptionsItemSelected(option);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A null inflater skips the XML menu, but the share item is still added.
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after inflation.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            // Keeps share as an icon in the bar instead of moving it to the overflow menu.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            int i;
            String[] dashboardActivityNames = getDashboardActivityNames();
            String currentActivityName = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int length = dashboardActivityNames.length;
            // Find this activity's position in the dashboard list, or -1 if it is not listed.
            for (i = 0; i < length; i++) {
                if (currentActivityName.equals(packagePrefix + dashboardActivityNames[i])) {
                    break;
                }
            }
            // With two names where the second matches, the loop breaks at i = 1; with no match, i
            // reaches 2 and is reset to -1.
            if (i == length) {
                i = -1;
            }
            this.dashboardIndex = i;
        }
        if (shouldShowContentAd()) {
            AdBannerHelper.showContentAd(this, findViewById(R.id.contentAdLayout));
        }
        // Runs whether or not the content ad was shown.
        AdBannerHelper.initAds();
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }
}
