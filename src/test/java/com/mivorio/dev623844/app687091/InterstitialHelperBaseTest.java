/*
 * Tests InterstitialHelperBase through a minimal subclass with a fixed timing and one flag for
 * every ad answer, so each case picks a timing and whether an ad can show. A counting Runnable
 * records how often the held action runs while the test fires the base's shown-or-skipped and
 * closed events by hand. The last test calls the static count generator and reads the saved
 * preference back.
 */
package com.mivorio.dev623844.app687091;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When InterstitialHelperBase runs the action it holds, and the event count it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * One boolean answers readiness, loading, showing and canShow alike, so an ad either fully can
     * or fully cannot show.
     */
    private static final class Helper extends InterstitialHelperBase {
        private final int state;
        private final boolean adCanShow;

        Helper(int state, boolean adCanShow) {
            this.state = state;
            this.adCanShow = adCanShow;
        }

        @Override
        protected boolean isAdReady() {
            return adCanShow;
        }

        @Override
        protected boolean isLoaded() {
            return adCanShow;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return adCanShow;
        }

        @Override
        protected boolean canShow() {
            return adCanShow;
        }

        @Override
        protected void loadAd() {
        }
    }

    /**
     * Counts its runs, so a test can tell whether the action ran never, once or more than once.
     */
    private static final class Action implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    /**
     * Fires the shown event and then the closed event, and requires exactly one run in total.
     * Returns the runs seen right after showOrDefer, which is 1 when the action ran at once.
     */
    private static int runsAfterAdEvents(Helper helper) {
        Action action = new Action();
        helper.showOrDefer(action);
        int atOnce = action.runs;
        helper.onAdShownOrSkipped();
        helper.onAdClosedLater();
        assertEquals("ran once in all", 1, action.runs);
        return atOnce;
    }

    @Test
    public void actionRunsOnceAtOnceBeforeOrWithTheAdOrWithoutAnAd() {
        assertEquals(1, runsAfterAdEvents(new Helper(InterstitialTiming.BEFORE_AD, true)));
        assertEquals(1, runsAfterAdEvents(new Helper(InterstitialTiming.BEFORE_AD, false)));
        assertEquals(1, runsAfterAdEvents(new Helper(InterstitialTiming.WITH_AD, true)));
        assertEquals(1, runsAfterAdEvents(new Helper(InterstitialTiming.AFTER_CLOSED, false)));
        // With no ad possible, showOrDefer returns false, so ActivityLauncher never calls showAd.
        assertFalse(new Helper(InterstitialTiming.AFTER_CLOSED, false).showOrDefer(new Action()));
    }

    @Test
    public void actionWaitsForTheAdToShowOrClose() {
        Helper shown = new Helper(InterstitialTiming.AFTER_SHOWN, true);
        Action action = new Action();
        // True tells the caller to show the ad now, while the action stays held.
        assertTrue(shown.showOrDefer(action));
        // A close event arriving first does not release an AFTER_SHOWN action.
        shown.onAdClosedLater();
        assertEquals(0, action.runs);
        shown.onAdShownOrSkipped();
        assertEquals(1, action.runs);

        Helper closed = new Helper(InterstitialTiming.AFTER_CLOSED, true);
        action = new Action();
        closed.showOrDefer(action);
        assertEquals(0, action.runs);
        closed.onAdClosedLater();
        assertEquals(1, action.runs);
    }

    @Test
    public void aNewActionReplacesThePendingOne() {
        Helper helper = new Helper(InterstitialTiming.AFTER_CLOSED, true);
        Action replaced = new Action();
        Action action = new Action();
        helper.showOrDefer(replaced);
        // The second call replaces the held action before any event, so only the second action
        // runs on close.
        helper.showOrDefer(action);
        helper.onAdClosedLater();
        assertEquals(0, replaced.runs);
        assertEquals(1, action.runs);
    }

    @Test
    public void eventCountIsTwoToFourAndSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // Repeated because the count is random: every draw must fall in range and equal the value
        // just saved.
        for (int i = 0; i < 30; i++) {
            int eventCount = InterstitialHelperBase.generateEventCount(context);
            assertTrue(eventCount >= 2 && eventCount <= 4);
            assertEquals(eventCount, context.getSharedPreferences("com.mivorio.dev623844.app687091.interstitial", Context.MODE_PRIVATE)
                    .getInt("interstitialAdEventCount", 0));
        }
    }
}
