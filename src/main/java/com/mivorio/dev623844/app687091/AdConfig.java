/*
 * Holds the banner position enum. CONTENT, used by showContentAd, is its only value.
 */
package com.mivorio.dev623844.app687091;

/**
 * Where a banner stands on a screen.
 */
public final class AdConfig {

    public enum BannerPosition {
        CONTENT
    }

    private AdConfig() {
    }
}
