package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        // Recomputed on each attach because the view width is known only from here on; the base
        // count stays as it was set, so a reattach computes the same result.
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With no view held, calculateSpanCount returns its argument unchanged until the next
        // attach.
        this.recyclerViewRef = new WeakReference<>(null);
    }

    // Picks the column count (up to 8 more than requested) whose cell width comes
    // closest to the reference width divided by the requested count.
    protected final int calculateSpanCount(int requestedCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return requestedCount;
        }

        // Zero width means no layout has happened yet; a one-shot listener repeats the calculation
        // after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
            return requestedCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.useAdaptiveColumns(context)) {
            int width = recyclerView.getWidth();
            int targetColumnWidth = ScreenUtils.getReferenceWidth(context) / requestedCount;
            int bestColumns = requestedCount;
            int bestDiff = Integer.MAX_VALUE;
            int previousDiff = Integer.MAX_VALUE;
            // Tries requestedCount to requestedCount+8 columns and stops early once the gap grows.
            // Example: reference 1080, requestedCount=2, width 2000: target 540; 2→1000 (460),
            // 3→666 (126), 4→500 (40), 5→400 (140), returns 4.
            for (int extra = 0; extra < 9; extra++) {
                int columns = requestedCount + extra;
                int diff = Math.abs(width / columns - targetColumnWidth);
                if (diff < bestDiff) {
                    bestColumns = columns;
                    bestDiff = diff;
                } else if (diff > previousDiff) {
                    return bestColumns;
                }
                previousDiff = diff;
            }
            return bestColumns;
        }

        return requestedCount;
    }

    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public LayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            // Removed first so the recalculation runs only once per registration; releases before
            // JELLY_BEAN only have the older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Applied to this manager's grid alone, so the base count stays as it was set.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
