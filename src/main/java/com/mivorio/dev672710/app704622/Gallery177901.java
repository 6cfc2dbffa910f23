/*
 * Shows a grid of photo thumbnails read from asset files listed in string-array resources, and
 * opens a content screen for a tapped photo. Long-pressing a thumbnail builds a context menu in
 * which the group id picks the action (1 = wallpaper, 3 = share) and the item id carries the
 * adapter position, and onContextItemSelected dispatches on both. Setting the wallpaper first
 * needs external-storage write permission, so the chosen position is kept in a field until
 * onRequestPermissionsResult can finish the job. The photo is then either streamed straight into
 * WallpaperManager or copied to public Pictures storage, resolved to a MediaStore URI and offered
 * to an attach-data chooser. wallpaperPending and a receiver registered in onCreate and
 * unregistered in onDestroy turn the system's wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev672710.app704622;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements OnIndexItemClickListener so that the adapter's view holders can report thumbnail taps
 * back to onItemClick.
 */
public class Gallery177901 extends MivorioActivity implements OnIndexItemClickListener {

    /**
     * Static so that the static nested adapter and holder can read it; together with
     * wallpaperEnabled it decides whether a context menu is attached and which entries it has.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is loaded, so a later change to the feature flag does not
     * take effect until the process restarts.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    private static AdHelper adHelper = new AdHelper();

    //initial position -1 means not initialized
    int initialIndex = -1;

    private int lastIndex = -1;

    // handle grid view
    private int itemSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    //wallpaper broadcast listener
    private boolean wallpaperPending = false;
    /**
     * One instance is kept so that the object registered in onCreate is the same one passed to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;

    @Override
    protected final boolean shouldShowAds() {
        // Whether ads show is left to the shared static AdHelper.
        return adHelper.shouldShow(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery177901_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Fires after any wallpaper change; WallpaperReceiver uses it to confirm a wallpaper this
        // screen set through setStream.
        registerReceiver(wallpaperReceiver, filter);

        // index view handling
        if (initialIndex == -1) {
            // Only runs while the field still holds the -1 sentinel, so an index that is already
            // set is not overwritten.
            initialIndex = MenuActionHandler.getInitialIndex(this);
        }

        initializeActivity();

        // get the recycler view
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // create index grid view
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The cell edge starts as a third of the shorter screen side, so at least three cells
            // fit across in either orientation.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / itemSize;
            // Rounds the column count up when the width does not divide evenly. For example, at
            // 1920x1080 the edge is min(640, 360) = 360, and 1920 / 360 gives 5 in integer maths,
            // but 5 < 5.33, so six columns are used. At 1080x1920 the division is exact and three
            // columns remain.
            if (columnCount < (((double) display.getWidth()) / itemSize)) {
                columnCount++;
            }
            // Recomputes the edge so that the columns span the full width: 1920 / 6 = 320 pixels.
            // Any integer remainder is dropped.
            itemSize = display.getWidth() / columnCount;

            // The item count comes from a resource array that is read once, so the adapter's size
            // never changes while the screen is shown.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1 here, so a grid with columnCount columns is used; 0 and any unknown
            // value fall back to a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoIndexAdapter(this, itemSize, this);

            // add item margins to grid only
            if (layoutType == 1) {
                // The decoration is added only for the grid layout, which matches the layoutType
                // check above.
                recyclerView.addItemDecoration(new ItemMarginDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // refreshAds reloads into this same container.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Reloads the ad into the same content ad layout that onCreate filled.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }



    //region Context menu handlers
    int permissionRequestCode;
    /**
     * Keeps the chosen photo across the asynchronous permission request, so that
     * onRequestPermissionsResult knows which position to use.
     */
    private int selectedPosition;
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id, so the id is an index
        // into the photo arrays and not a menu constant.
        final int position = item.getItemId();

        // A holder that is not bound reports NO_POSITION, and there is then no photo to act on.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            // set as wallpaper
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 matches the case handled in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The system asks for a rationale after an earlier denial. The OK button
                        // triggers the real request, and Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery177901.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // User cancelled the dialog
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // No rationale is needed, so the request is made directly with the
                            // same code 2.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }

                    } else {
                        // The permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;

            // Group 2 is consumed with no action; onCreateContextMenu adds only groups 1 and 3.
            case 2:
                return true;

            // share
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    // Returns an asset-relative path, or an empty string when the resource entry
                    // is blank, in which case nothing is shared.
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The stream is a content URI made of a fixed provider authority plus the
                        // asset path, so the receiving app reads the photo through that provider
                        // and no file copy is made.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app704622.provider.FileAssetProvider/" + photoPath));
                        Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, and only index 0 is
                // checked because exactly one permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    //end region context menu handlers

    //region Option menu handlers
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //endregion option menu handlers

    //region model methods

    private String getPhotoPath(int position) {
        // The position comes from the adapter, which counts Gallery177901_photo_index_files, so
        // this array needs at least as many entries or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery177901_photo_files);
        String photoPath = "";
        if (!"".equals(photoFiles[position])) {
            // Prefixes the asset folder so that the result can be passed straight to
            // AssetManager.open or openFd.
            photoPath = "Gallery177901/gallery_704622_672710_177901/" + photoFiles[position];
        }
        return photoPath;
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // older platforms set the wallpaper directly through WallpaperManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canUseChooser()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows shows the success toast; the catch below clears it again on
                        // failure.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery177901.this);
                        try {
                            wallpaperManager.setStream(photoStream);
                        } finally {
                            // Closed in finally so that the asset stream is released even when
                            // setStream throws.
                            photoStream.close();
                        }
                    } catch (IOException e) {
                        // Exception handling
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Show wallpaper chooser
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // first save file to External Storage device so it can be attached
                        Uri uri = getPhotoUri(position, true);
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();

                        // Looks for an existing media row for the copied file so that an already
                        // indexed image is reused rather than inserted twice.
                        final Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            final int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the content URI for the existing row by appending its id to
                            // the external images URI.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // The file was copied but has not been scanned yet, so a row is
                            // inserted with just its path, and the returned content URI is used.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // The copy failed and its file was deleted, so there is nothing to
                            // attach and the toast below is shown.
                            uri = null;
                        }
                        if (imageCursor != null) {
                            // Closed whichever branch was taken; the id was already read above.
                            imageCursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA lets the user choose wallpaper or another set-as
                            // target, and the mimeType extra repeats the type for receivers that
                            // read it from extras.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the MediaStore URI without it
                            // needing storage permission of its own.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent pickerIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent that startActivity receives.
                            pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(pickerIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                // no activity handles the chooser, so use the wallpaper fallback
                                if (WallpaperFallback.hasFallback()) {
                                    // WallpaperFallback is tried before the direct setStream path.
                                    WallpaperFallback.showFallback(this);
                                } else {
                                    // else set the wallpaper directly through WallpaperManager
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Same direct path as on older platforms: the flag
                                                // is set before setStream so that the broadcast
                                                // confirms success.
                                                wallpaperPending = true;
                                                InputStream photoStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery177901.this);
                                                try {
                                                    wallpaperManager.setStream(photoStream);
                                                } finally {
                                                    photoStream.close();
                                                }
                                            }
                                            catch (IOException exc) {
                                                // Exception handling
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException exc) {
                                    }
                                }
                            }
                        } else {
                            // the copy failed, so there is nothing to offer
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(int position, boolean useWallpaperName) {
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last dot onward: "a.b.jpg"
                // gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (useWallpaperName) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                }

                File saveFolder;
                // getExternalStoragePublicDirectory is available from FROYO on; earlier builds
                // join the storage root and "Pictures" by hand to reach the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper");
                } else {
                    saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper");
                }
                if (!saveFolder.exists()) {
                    // Creates any missing parent folders so that the FileOutputStream in
                    // copyAssetToFile can open the target.
                    saveFolder.mkdirs();
                }

                String path = saveFolder.getAbsolutePath();
                String fileUri = null;
                if (path != null) {
                    fileUri = buildUniqueFilePath(path, fileName, fileExtension);
                }

                Uri saveFileUri = null;
                if (fileUri != null) {
                    saveFileUri = Uri.parse(fileUri);
                }

                File saveFile = null;
                if (saveFileUri != null) {
                    saveFile = new File(saveFileUri.getPath());
                }

                if (saveFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFileDescriptor, saveFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // the MediaStore query in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri));
                    } catch (IOException e) {
                        // A failed copy is logged and its partial file deleted; the URI is still
                        // returned, and setAsWallpaper checks file.exists() before using it.
                        e.printStackTrace();
                        saveFile.delete();
                    }
                }

                return saveFileUri;
            }
        }
        return null;
    }

    private static String buildUniqueFilePath(String folder, String fileName, String fileExtension) {
        int numberToAppend = 0;
        File testFile = new File(folder, fileName + fileExtension);
        String result = fileName + fileExtension;
        while (testFile.exists()) {
            numberToAppend++;
            result = fileName + numberToAppend + fileExtension;
            testFile = new File(folder, result);
        }

        return "file://" + folder + File.separator + result;
    }

    /**
     * Streams the whole asset into saveFile and rethrows any IOException after logging it, so that
     * getPhotoUri can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File saveFile)
            throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            // An 8 KiB buffer is reused for every read.
            byte[] data = new byte[8 * 1024];
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(saveFile));
            int readLen = 0;
            // read returns -1 only at end of stream, and only readLen bytes are written because
            // the last read is usually partial.
            while ((readLen = is.read(data)) != -1) {
                os.write(data, 0, readLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes. An IOException from either close
            // is logged and rethrown, and it then takes the place of any exception already leaving
            // the try block.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException loggedException) {
                loggedException.printStackTrace();
                throw loggedException;
            }
        }
    }

    //wallpaper broadcast receiver
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes started here raise the flag, so wallpaper changes made by other apps
            // produce no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    //end model methods

    //region IndexFragment listener
    @Override
    public final void onItemClick(int position) {
        // The content activity is loaded by name; if the class cannot be found, the exception is
        // swallowed and the tap does nothing.
        try {
            // get target content class
            Class target = Class.forName("com.mivorio.dev672710.app704622.Gallery177901_Content");
            Intent intent = new Intent(this, target);
            // CLEAR_TOP brings an existing content activity forward and removes the activities
            // stacked above it, rather than piling up new copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // pass current index position
            intent.putExtra("index_position", position);

            activityHelper.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }
    //end index fragment listener

    /**
     * PhotoIndexAdapter <code>RecyclerView.Adapter</code>
     * <p/>
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter<PhotoIndexAdapter.ItemViewHolder> {

        /**
         * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
         * ViewHolder implements <code>View.OnClickListener</code> so it's view can be given a click
         * listener to get clicks from the item contained in then card view.
         */
        public static final class ItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnCreateContextMenuListener, View.OnClickListener {
            /**
             * Resized to a square of itemSize in the constructor, and null when the entry layout
             * has no thumbnail view.
             */
            ImageView thumbnail = null;
            private OnIndexItemClickListener clickListener = null;

            public ItemViewHolder(View itemView, int itemSize, OnIndexItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // A context menu is attached only when at least one of its two actions is enabled,
                // so a long press never opens a menu with no entries.
                if (wallpaperEnabled ||
                        shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells of the edge computed in onCreate keep the grid columns flush
                    // with the screen width.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reads the position at click time, so a holder that has been rebound reports
                    // its current item; NO_POSITION is passed through unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 maps to the wallpaper case in onContextItemSelected, and the item id
                    // carries the position back.
                    menu.add(1, position,
                            0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 maps to the share case; both entries share order 0.
                    menu.add(3, position,
                            0, R.string.photo_context_menu_share);
                }
            }
        }

        //resource id for the photo index file holding file names for the photo index
        int photoFilesArray = R.array.Gallery177901_photo_index_files;

        /**
         * Kept for the adapter's lifetime; the file names are read from it once, in the
         * constructor.
         */
        Resources resources;

        //file names
        String[] photoFiles;

        private final LayoutInflater inflater;
        /**
         * The shared loader instance comes from ImageLoader.getInstance and serves cached
         * thumbnail drawables.
         */
        private ImageLoader imageLoader = null;

        // image dimensions
        private int itemSize;

        // click listener
        private OnIndexItemClickListener listener;

        /**
         * Constructor for adapter
         * @param context holds the application context
         * @param itemSize passes in the item size
         * @param listener passes in tap listener
         */
        public PhotoIndexAdapter(Context context, int itemSize, OnIndexItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();

            // Read once here, so getItemCount stays fixed, which matches setHasFixedSize in
            // onCreate.
            photoFiles = resources.getStringArray(photoFilesArray);

            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // Counts the index array; the same position also indexes Gallery177901_photo_files in
            // getPhotoPath.
            return photoFiles.length;
        }

        @Override
        public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same itemSize and listener, so recycled views keep the square
            // size and the tap routing.
            return new ItemViewHolder(view, itemSize, listener);
        }

        @Override
        public final void onBindViewHolder(ItemViewHolder holder, int position) {
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // Built from the index-file array under the same folder prefix that
                    // getPhotoPath uses.
                    String assetPath = "Gallery177901/gallery_704622_672710_177901/" + photoFiles[position];
                    ThumbnailCallback callback = new ThumbnailCallback(holder.thumbnail, assetPath);
                    // The tag records which asset this recycled view was last bound to, and it is
                    // cleared below when the drawable is already available.
                    holder.thumbnail.setTag(assetPath);
                    // A non-null result is applied at once; otherwise nothing is set here, and the
                    // callback created above is what the loader is given for this path.
                    BitmapDrawable cachedDrawable = imageLoader.loadDrawable(assetPath, callback);
                    if (cachedDrawable != null) {
                        holder.thumbnail.setImageDrawable(cachedDrawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }

    //region overrided hook methods
    @Override
    protected final boolean supportsCaptions() {
        // Returns false, so this screen reports that it has no captions.
        return false;
    }

    @Override
    protected final String getSectionName() {
        // A fixed section label returned to the base activity.
        return "Photo Index";
    }

}
