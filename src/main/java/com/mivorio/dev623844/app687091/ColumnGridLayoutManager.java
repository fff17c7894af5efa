/*
 * Grid layout manager that can raise its column count to fit the attached RecyclerView's width. On
 * attach it keeps a weak reference to the view and recomputes the span count. If the view has not
 * been measured yet, a one-shot global layout listener repeats the computation after layout. The
 * setSpanCount override keeps the spanCount field in step with the grid, and detaching clears the
 * reference so later computations return the count they are given.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * Weak so the manager does not keep a detached view alive; it starts empty, so
     * computeSpanCount returns its input until attach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            // The listener removes itself before resizing so it fires only once, then recomputes
            // from the latest stored count.
            RecyclerView recyclerView = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    /**
     * Returns minValue unchanged when no view is attached, when the view has no width yet (a retry
     * is scheduled for after layout), or when ScreenUtils.shouldFitColumns is false. minValue must
     * be nonzero because it divides the reference width.
     */
    protected final int computeSpanCount(int minValue) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        int newSpanCount = minValue;
        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (ScreenUtils.shouldFitColumns(context)) {
                    int size = recyclerView.getWidth();
                    // Target item width is the reference width split into minValue columns.
                    int targetItemWidth = ScreenUtils.getReferenceWidth(context) / minValue;
                    int minDiff = Integer.MAX_VALUE;
                    newSpanCount = minValue;
                    // Try up to nine extra columns and keep the count whose item width is closest to the target.
                    for (int i = 0; i < 9; i++) {
                        int nSpanCount = minValue + i;
                        int itemSize = size / nSpanCount;
                        int diff = Math.abs(itemSize - targetItemWidth);
                        if (diff < minDiff) {
                            newSpanCount = nSpanCount;
                            minDiff = diff;
                        } else if (diff > minDiff) {
                            break;
                        }
                    }
                } else {
                    newSpanCount = minValue;
                }
            }
        }
        return newSpanCount;
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);
        // The stored count is the minimum, so the result is never below it.
        setSpanCount(computeSpanCount(this.spanCount));
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Recorded so later recomputations, including the deferred one, start from the latest
        // count.
        this.spanCount = spanCount;
    }
}
