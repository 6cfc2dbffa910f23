/*
 * ViewPager subclass with the two-argument constructor that layout inflation calls, plus one
 * package-visible field.
 */
package com.mivorio.dev672710.app704622;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    // Cleared by the viewer whenever a page is selected.
    Object e;

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
