/*
 * Robolectric tests for the index screen's thumbnail context menu. Each test starts a freshly
 * laid-out Gallery177901, long-presses a child of the recycler and selects the item of one action
 * group. It then inspects started intents, permission requests, MediaStore inserts, the external
 * Pictures folder, the WallpaperManager shadow and toasts. Share must send a provider URI. Set-as
 * must ask for the storage permission, copy on grant and do nothing on denial, and it must set the
 * wallpaper itself when no activity takes the set-as request.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Group ids that identify the context menu's set-as and share actions.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private Application application;
    private Gallery177901 activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // setup takes the activity through resume and makes it visible, so the recycler has
        // laid-out children to press.
        activity = Robolectric.buildActivity(Gallery177901.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
    }

    @After
    public void tearDown() throws Exception {
        // An @After method runs even when a test fails, so the reset happens after every test.
        TestSupport.resetGlide();
    }

    // Long-presses the thumbnail at position and picks the context menu item of the action group.
    private void chooseFromContextMenu(int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Fills the menu the same way a real long press would.
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Takes the first item of the group; a group with no items fails the test.
            if (item.getGroupId() == group) {
                assertTrue(activity.onContextItemSelected(item));
                return;
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto() {
        chooseFromContextMenu(1, SHARE);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Position 1 is midnight_blue.jpg, and the photo is shared by its provider URI, not by a
        // file path.
        assertEquals(Uri.parse("content://com.mivorio.dev672710.app704622.provider.FileAssetProvider/"
                        + "Gallery177901/gallery_704622_672710_177901/midnight_blue.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void grantedPermissionCopiesThePhotoAndOffersItToSetAs() throws Exception {
        chooseFromContextMenu(0, WALLPAPER);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the activity that the permission request queued, so the next read sees only what
        // the grant starts.
        shadowOf(activity).getNextStartedActivity();

        // Request code 2 is the same one the viewer's tests see for this permission.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Wallpaper/wallpaper.jpg");
        try (InputStream asset = activity.getAssets().open("Gallery177901/gallery_704622_672710_177901/charcoal.jpg")) {
            // The copy's length sizes the buffer; one read of the asset must fill it and match the
            // copy byte for byte.
            byte[] expected = new byte[(int) copy.length()];
            assertEquals(expected.length, asset.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy is registered with MediaStore, and the set-as data is a URI under the same
        // table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(application.getContentResolver())
                .getInsertStatements().get(0).getUri());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void deniedPermissionSetsNothing() {
        chooseFromContextMenu(0, WALLPAPER);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result, as when the request is cancelled, must also be ignored without an index
        // error.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void withoutAnActivityForSetAsTheWallpaperIsSetDirectly() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on and no activities registered, the set-as chooser resolves to
        // nothing.
        shadowOf(application).checkActivities(true);

        chooseFromContextMenu(2, WALLPAPER);

        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcast receiver runs only when the main looper is idled.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Only the app's own set shows the toast, once.
        ShadowToast.reset();
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
