/*
 * Launches whatever activity the package manager reports as the launcher and waits until every
 * recycler cell's thumbnail has a drawable. It then draws the window's decor view into a bitmap,
 * saves it as a PNG and checks one pixel at the first cell's centre. Glide is reset after the test
 * so its static state does not carry this test's application into the next.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity as Android does and writes a screenshot of
 * its window to target/screenshot-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    @After
    public void tearDown() throws Exception {
        TestSupport.resetGlide();
    }

    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry, so the test does not
        // name the activity class itself.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and laid out before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = context.getResources().getStringArray(R.array.Gallery177901_photo_index_files).length;
        // A RecyclerView only has children for items it has laid out, so this equality holds only
        // while every photo fits inside the 360x640dp window.
        assertEquals(photos, recycler.getChildCount());
        // Thumbnails arrive asynchronously, so the main looper is pumped until no cell's ImageView
        // is still empty.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        View decor = activity.getWindow().getDecorView();
        // The decor has a nonzero size only because setup() laid out the window; ARGB_8888 keeps
        // full colour channels for the getPixel check below.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File out = new File("target", "screenshot-start.png");
        try (OutputStream stream = new FileOutputStream(out)) {
            // compress returns false if encoding fails; PNG is lossless, so the quality of 100 has
            // no effect.
            assertTrue(screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screenshot written to " + out.getAbsolutePath());

        // The first cell shows the first photo, a solid charcoal.
        View firstCell = recycler.getChildAt(0);
        // Window coordinates share their origin with the decor bitmap, so adding half the cell's
        // width and height lands on its centre pixel.
        int[] location = new int[2];
        firstCell.getLocationInWindow(location);
        int pixel = screenshot.getPixel(location[0] + firstCell.getWidth() / 2, location[1] + firstCell.getHeight() / 2);
        // Red and blue may each differ from the expected values by up to 7 and green is not
        // checked; the hex value of the pixel is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x37) < 8 && Math.abs(Color.blue(pixel) - 0x4F) < 8);
    }
}
