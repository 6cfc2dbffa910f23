/*
 * Exercises the app's support classes under Robolectric, each test on its own small view tree. The
 * grid layout manager is attached, laid out, detached and reattached to see its span count follow
 * the recycler's width. The gallery screen's recycler is removed from its parent, ImageLoader
 * delivers one decode to two views of which only one still wants it, and AudioItem is written to
 * and read from an empty parcel. Glide is reset after every test.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {
    @After
    public void tearDown() throws Exception {
        TestSupport.resetGlide();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void gridColumnsAdaptToTheWidthOnceLaidOut() {
        // A bare Activity gives a window whose content the test builds by hand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // Base span count of 2, which stays in effect until a width is known.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);

        // Attached before layout: the width is 0, so the count waits for the layout.
        content.addView(recycler, new FrameLayout.LayoutParams(2000, 500));
        assertEquals(2, manager.getSpanCount());
        // Running the queued layout pass is what lets the manager see the width.
        shadowOf(Looper.getMainLooper()).idle();
        // Reference 1080 for 2 columns: 540 px cells; 2000 px fits 4 of 500 px best.
        assertEquals(4, manager.getSpanCount());

        content.removeView(recycler);
        // With the view detached, the passed base of 3 comes back unchanged.
        assertEquals(3, manager.calculateSpanCount(3));
        // Reattached with its width known: computed again from the base count of 2.
        content.addView(recycler, new FrameLayout.LayoutParams(2000, 500));
        shadowOf(Looper.getMainLooper()).idle();
        // Still 4: the count is recomputed from the base of 2, not from the 3 passed above.
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void theIndexRecyclerDropsItsAdapterWhenDetached() {
        // The gallery activity itself is launched, and its recycler has an adapter once setup
        // finishes.
        Activity activity = Robolectric.buildActivity(Gallery177901.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());

        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Detaching the recycler from its parent must clear the adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void loaderDecodesAtArgb8888IntoTheViewStillWaitingForIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String path = "Gallery177901/gallery_704622_672710_177901/charcoal.jpg";
        final ImageView waiting = new ImageView(activity);
        ImageView rebound = new ImageView(activity);
        // Both views start out waiting for the same path; the callback compares the view's tag
        // with that path when the bitmap arrives.
        waiting.setTag(path);
        rebound.setTag(path);
        ImageLoader loader = ImageLoader.getInstance(activity);
        // Nothing is cached yet, so both requests return null and deliver later through their
        // callbacks.
        assertNull(loader.loadDrawable(path, new ThumbnailCallback(waiting, path)));
        assertNull(loader.loadDrawable(path, new ThumbnailCallback(rebound, path)));
        // Retagging before delivery makes the rebound view look as if it now shows another photo,
        // so its result must be dropped.
        rebound.setTag("another photo");

        TestSupport.idleUntil(() -> waiting.getDrawable() != null);
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) waiting.getDrawable()).getBitmap().getConfig());
        assertNull(rebound.getDrawable());
        // After the decode the drawable is cached, so a third request returns it at once.
        assertTrue(loader.loadDrawable(path, new ThumbnailCallback(rebound, path)) != null);
    }

    @Test
    public void audioItemParcelsToABlankItem() {
        Parcel parcel = Parcel.obtain();
        // Reading from an empty parcel must still give an item, and writing that item adds no
        // bytes, so dataSize stays 0.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        // Rewinding and reading again shows the round trip needs no data at all.
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
