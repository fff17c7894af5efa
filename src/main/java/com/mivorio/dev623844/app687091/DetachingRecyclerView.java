/*
 * A RecyclerView that drops its adapter when it is removed from the window, so the adapter is no
 * longer attached to a detached view.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The true flag removes and recycles the current item views instead of keeping them.
        swapAdapter(null, true);
    }
}
