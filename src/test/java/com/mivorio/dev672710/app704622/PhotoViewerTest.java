/*
 * Robolectric tests for the photo viewer. They cover opening from a thumbnail or with no index,
 * toggling captions across live, new and recreated pages, sharing and setting as wallpaper from
 * the options and context menus, and the permission rationale dialog. Helpers reach individual
 * pages through the pager adapter's fragment cache and read caption visibility from each page's
 * view.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static final String PHOTOS = "Gallery177901/gallery_704622_672710_177901/";

    @After
    public void tearDown() throws Exception {
        TestSupport.resetGlide();
    }

    /**
     * setup takes the activity through resume, so the pager and its first pages exist.
     */
    private static ActivityController<Gallery177901_Content> open(Intent intent) {
        return Robolectric.buildActivity(Gallery177901_Content.class, intent).setup();
    }

    /**
     * Uses the same extra key that MenuActionHandler.getInitialIndex reads.
     */
    private static Intent at(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), Gallery177901_Content.class)
                .putExtra("index_position", index);
    }

    private static View page(Gallery177901_Content activity, int index) {
        // Works only for a page that the pager has created and whose fragment is still held in the
        // cache.
        return activity.pagerAdapter.fragmentCache.get(index).get().getView();
    }

    private static boolean captionShown(Gallery177901_Content activity, int index) {
        return page(activity, index).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tappingAThumbnailOpensThePhotoWithItsTitleAndCaption() throws Exception {
        Gallery177901 index = Robolectric.buildActivity(Gallery177901.class).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        // Robolectric records the intent instead of launching it, so the test opens that same
        // intent itself.
        assertEquals(Gallery177901_Content.class.getName(), started.getComponent().getClassName());

        Gallery177901_Content activity = open(started).get();

        // Position 2 from the index becomes the pager's current item.
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Deep Red", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A dark red.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(activity, 2));
        final ImageView photo = page.findViewById(R.id.photo);
        // The photo arrives through an asynchronous Glide load, so the test waits until a drawable
        // is set.
        TestSupport.idleUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void withoutAnIndexTheFirstPhotoShows() {
        // With no index_position extra, the viewer falls back to position 0.
        Gallery177901_Content activity = open(new Intent()).get();

        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnLivePagesNewPagesAndAfterRecreation() {
        ActivityController<Gallery177901_Content> controller = open(at(0));
        Gallery177901_Content activity = controller.get();

        // Pages 0 and 1 already exist at position 0, so the toggle must reach both live views.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(false, captionShown(activity, 0));
        assertEquals(false, captionShown(activity, 1));

        // Page 2 is created only on the way to it.
        activity.pager.setCurrentItem(1, false);
        // Page 2 is built after the toggle, so it must start hidden.
        assertEquals(false, captionShown(activity, 2));

        // Restored pages read the hidden state back from their arguments.
        activity = controller.recreate().get();
        assertEquals(false, captionShown(activity, 1));
        activity.pager.setCurrentItem(0, false);
        assertEquals(false, captionShown(activity, 0));

        // Toggling again shows captions on the restored pages too.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertTrue(captionShown(activity, 0));
        assertTrue(captionShown(activity, 1));
    }

    @Test
    public void sharesTheCurrentPhotoFromTheMenuAndTheContextMenu() {
        // Position 1 is midnight_blue.jpg, for both the options menu and the context menu.
        Gallery177901_Content activity = open(at(1)).get();
        Uri expected = Uri.parse("content://com.mivorio.dev672710.app704622.provider.FileAssetProvider/"
                + PHOTOS + "midnight_blue.jpg");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The options menu's share sends the same provider URI as the index does.
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A long press on the page opens the viewer's context menu.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 1).createContextMenu(menu);
        // Item 1 of the page's context menu is share, in group 3; item 0 is set-as.
        MenuItem share = menu.getItem(1);
        assertEquals(3, share.getGroupId());
        assertTrue(activity.onContextItemSelected(share));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperOffersEachCopyUnderANewName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery177901_Content activity = open(at(1)).get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
        // This flag gives the receiving activity read access to the attached image URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 1).createContextMenu(menu);
        // A second set-as writes another copy instead of overwriting the first.
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Wallpaper");
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        // The copies are named wallpaper.jpg, then wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnOk() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // With the rationale flag set, set-as shows a dialog before asking for the permission.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery177901_Content activity = open(at(0)).get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work that the button click posts.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog requests nothing.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK requests the permission with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
