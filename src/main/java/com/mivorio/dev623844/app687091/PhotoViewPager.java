/*
 * Adds one hook to the pager: a listener registered in the constructor runs
 * photoDragStartedListener each time scrolling enters the dragging state.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that tells photoDragStartedListener, when one is set, that the user starts dragging.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-private and null until the owner sets it. It is read on every state change, so it
     * can be set or cleared at any time.
     */
    Runnable photoDragStartedListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires once at the start of each drag, not on settling or going idle.
                if (state == SCROLL_STATE_DRAGGING && photoDragStartedListener != null) {
                    photoDragStartedListener.run();
                }
            }
        });
    }
}
