/*
 * Read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset path. query returns a one-row cursor with name, MIME type, data
 * and, when known, size. The two open methods return an asset descriptor or throw
 * FileNotFoundException. Every type is reported as image/jpeg, and insert, update and delete
 * change nothing.
 */
package com.mivorio.dev672710.app704622;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate. query and the open methods use it, so they depend on onCreate having run.
     */
    private AssetManager assets;

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Drops the leading slash, so the path /img/a.jpg becomes img/a.jpg.
        String path = uri.getPath().substring(1);
        String[] columns;
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = this.assets.openFd(path);
                if (descriptor != null) {
                    size = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        // A size of 0, from an open failure or an empty asset, leaves the _size column out
        // entirely.
        if (size == 0) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (size == 0) {
            // Both _display_name and _data carry the last path segment, which is a.jpg in the
            // example above.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The mode is not checked; the asset descriptor is returned as opened.
     */
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assets.openFd(path);
            } catch (IOException ignored) {
            }
        }
        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    /**
     * The filter and options are ignored, so this behaves exactly like openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assets.openFd(path);
            } catch (IOException ignored) {
            }
        }
        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    private static String fileNotFoundMessage(Uri uri) {
        // Formats the app's string resource with the URI as its argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
