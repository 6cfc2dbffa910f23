/*
 * A RecyclerView that removes its adapter whenever it is detached from the window.
 */
package com.mivorio.dev672710.app704622;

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

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the existing item views as the adapter goes. After a reattach, no
        // items show until an adapter is set again.
        swapAdapter(null, true);
    }
}
