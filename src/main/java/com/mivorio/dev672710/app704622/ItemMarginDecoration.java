/*
 * Spaces the items of a RecyclerView evenly by returning the same inset on all four sides of each
 * child.
 */
package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

// Gives every item the same margin on each side, set in dp.
public class ItemMarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public ItemMarginDecoration(Context context, float dp) {
        // Converts dp to pixels with the display density and truncates the result: 4 dp at density
        // 2.625 gives 10.5, stored as 10.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
