/*
 * Robolectric tests for the content provider that serves asset files under its authority, driven
 * through the ContentResolver. The first test reads the asset straight from AssetManager and
 * checks the provider against it: streamed bytes, MIME type, typed descriptor length and query
 * columns. The second checks the error message and the columns for a path with no asset behind it.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PHOTO = "Gallery177901/gallery_704622_672710_177901/deep_red.jpg";
    /**
     * A content URI is this prefix followed by the asset path, exactly as AssetManager names it.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev672710.app704622.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at the end of the stream, then closes the
        // stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesThePhotoAtTheSharedUri() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + PHOTO);
        // The reference bytes come straight from AssetManager, so the provider must pass them on
        // unchanged.
        byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));

        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(asset.length, typed.getLength());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name and _data both hold only the last path segment.
            assertEquals("deep_red.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            assertEquals("deep_red.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
    }

    @Test
    public void aMissingAssetFailsWithTheLocalizedMessage() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + "Gallery177901/missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exception's message must be exactly this text followed by the full URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // query still returns a cursor for a missing asset, but the cursor has no _size
            // column.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
    }
}
