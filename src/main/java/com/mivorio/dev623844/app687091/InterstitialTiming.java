/*
 * Int codes for when a held action runs. getState returns one of them, and InterstitialHelper
 * always returns AFTER_CLOSED.
 */
package com.mivorio.dev623844.app687091;

/**
 * When InterstitialHelperBase runs the action it holds, relative to the ad.
 */
public final class InterstitialTiming {
    public static final int BEFORE_AD = 0;
    public static final int WITH_AD = 1;
    public static final int AFTER_SHOWN = 2;
    public static final int AFTER_CLOSED = 3;

    private InterstitialTiming() {
    }
}
