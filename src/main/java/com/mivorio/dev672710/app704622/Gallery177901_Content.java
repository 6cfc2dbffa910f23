/*
 * Shows a gallery's photos full screen in a swipeable pager and lets the user toggle captions,
 * share the current photo, or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo file array, and keeps weak references to the
 * fragments it instantiates. One captionsShown flag is saved and restored with instance state, and
 * is pushed to fragments on scroll, on page selection and on the captions menu toggle. The
 * wallpaper action first checks storage permission, then copies the asset to public picture
 * storage and offers a "set as" chooser. A wallpaper-changed receiver confirms success only for
 * changes this screen started.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery177901_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    private static final String CAPTION_STATE_KEY = "CaptionState";
    private static final String EXTRA_INDEX_POSITION = "index_position";

    /**
     * Holds the request code that the rationale dialog's listener passes to requestPermissions, so
     * the result is routed to the wallpaper case in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Matched in onRequestPermissionsResult to resume setting the wallpaper after a grant.
     */
    private static final int SET_WALLPAPER_REQUEST_CODE = 2;
    private static final int DEFAULT_INITIAL_INDEX = -1;
    int initialIndex = DEFAULT_INITIAL_INDEX;

    /**
     * When true, onCreate jumps the pager to the index_position intent extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items and the whole
     * body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or by the receiver
     * after it shows its toast, so wallpaper changes made outside this screen show no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Only a construction-time default; onCreate and onRestoreInstanceState overwrite it before
     * any page is shown.
     */
    private boolean captionsShown = captionsEnabled;

    private ImageLoader imageLoader = null;

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected final boolean shouldShowAds()
    {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final int getThemeStyle()
    {
        // Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
        // from the superclass is returned unchanged.
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (style == R.style.DetailOverrides_UnpinnedNoImage)
            style = R.style.DetailOverrides_PinnedNoImage;
        return style;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery177901_activity_title);
    }

    @Override
    protected final String getSectionName()
    {
        return "Photo";
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initializeActivity();

        // A saved bundle without the key falls back to true; a fresh start uses captionsEnabled.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        else
            captionsShown = captionsEnabled;

        // Fetched before the adapter exists because getItem passes it to every new fragment.
        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered for the
        // whole lifetime so the confirmation toast can arrive after setStream.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels; at a display density of 2.0 this is a 32 px
        // margin.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Routes scroll and selection events to onPageScrolled and onPageSelected below, which
        // keep captions in step while swiping.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            // -1 means no starting index, so the pager stays on page 0; an extras bundle without
            // the key gives the same result.
            int index = -1;
            if (extras != null)
                index = extras.getInt(EXTRA_INDEX_POSITION, -1);
            if (index != -1)
                pager.setCurrentItem(index, false);
        }

        AdManager.loadAds(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        AdManager.loadAds(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND for a JPEG stream, or null when sharing is off
     * or the index has no photo path.
     */
    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;
        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getPhotoPath(index);
            if (path != "")
            {
                // Appends the asset-relative path from getPhotoPath to the provider authority, so
                // index 0 with file name a.jpg gives the authority followed by
                // Gallery177901/gallery_704622_672710_177901/a.jpg.
                Uri uri = Uri.parse("content://com.mivorio.dev672710.app704622.provider.FileAssetProvider/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else
            {
                shareIntent = null;
            }
        }
        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    /**
     * Maps a pager index to the photo's path relative to the assets root; an index outside
     * 0..length-1 yields the empty-string literal, which callers test for as "no photo".
     */
    private String getPhotoPath(int index)
    {
        Resources resources = getResources();
        String[] photos = resources.getStringArray(R.array.Gallery177901_photo_files);
        String path = "";
        if (index >= 0 && index < photos.length && photos[index] != "")
            path = "Gallery177901/gallery_704622_672710_177901/" + photos[index];
        return path;
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Sets one page's caption visibility; an index outside 0..count-1 is ignored, so callers can
     * pass position + 1 at the last page without a check.
     */
    private void applyCaptionState(int index, boolean state, boolean animate)
    {
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // instantiateItem hands back the adapter's fragment for the position, going through
            // getItem when there is none, and also records it in fragmentCache.
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
            {
                fragment.setCaptionVisible(state, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // While a swipe is in progress both the current page and the one to its right can be on
        // screen, so both get the current state without animation.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.e = null;
        // Re-applies the state to the newly selected page in case its fragment was created with an
        // older value.
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // Removes inflated items for features that are switched off, so the menu only offers
            // actions that setAsWallpaper and createShareIntent will perform.
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            // The share item is added in code rather than inflated, and is pinned to the action
            // bar with its own icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final boolean supportsCaptions()
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the flag first so the current page, the cached fragments and any fragment
                // created later by getItem all see the new value.
                captionsShown = !captionsShown;

                int selectedIndex = pager.getCurrentItem();

                // Only the visible page animates; other pages switch instantly below.
                applyCaptionState(selectedIndex, captionsShown, true);

                // Walks the weak-reference cache instead of instantiating every page; entries
                // cleared by destroyItem or collected by the garbage collector yield null and are
                // skipped, as is the current page already handled above.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentCache.get(i);
                    if (fragmentRef != null)
                        cached = fragmentRef.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (i != selectedIndex && fragment != null)
                        fragment.setCaptionVisible(captionsShown, false);
                }
                return true;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper always goes through the permission check, which calls setAsWallpaper
                // itself when access is already granted.
                requestWallpaperPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted it sets the current page at once; otherwise it asks for
     * the permission, showing an explanation dialog first when the system suggests one, and the
     * answer comes back in onRequestPermissionsResult.
     */
    private void requestWallpaperPermission()
    {
        permissionRequestCode = SET_WALLPAPER_REQUEST_CODE;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message =
                        getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons; only the positive button triggers the
                // request, so cancel just dismisses the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery177901_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, SET_WALLPAPER_REQUEST_CODE);
            }
        }
        else
        {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode) {
            case SET_WALLPAPER_REQUEST_CODE:
                // An empty result array counts as a denial; on a grant the wallpaper is taken from
                // the page current at that moment, not when the request started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(pager.getCurrentItem());
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Context menu entries are told apart by group id, 1 for wallpaper and 3 for share, since
        // both use item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();
        // -1 is treated as no current page and the item is left to the superclass.
        if (position == -1)
            return super.onContextItemSelected(item);

        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperEnabled)
                    requestWallpaperPermission();
                break;

            case 2:
                // Group 2 is consumed without any action.
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent shareIntent = createShareIntent(position);
                    // createShareIntent returns null when there is no photo path, so the chooser
                    // is only started when one was built.
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Uses one of two routes. Before Gingerbread, and when WallpaperFallback offers no chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it copies the photo to public
     * storage, finds or creates its MediaStore row and offers an ATTACH_DATA chooser, falling back
     * to a direct set when no activity handles it.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperFallback.canUseChooser())
            {
                String path = getPhotoPath(index);
                int stringId = R.string.failed_to_set_wallpaper;
                if (path != "")
                {
                    try
                    {
                        // Set before setStream so that the wallpaper-changed broadcast it causes
                        // is recognised by the receiver.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wallpaperManager.setStream(stream);
                        }
                        finally
                        {
                            // The asset stream is closed even when setStream throws.
                            stream.close();
                        }
                    }
                    catch(IOException e)
                    {
                        // Clearing the flag on failure keeps a later unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                int stringId = R.string.failed_to_set_wallpaper;
                String path = getPhotoPath(index);
                if (path != "")
                {
                    Uri uri = getPhotoUri(index, true);
                    Uri contentUri = null;
                    File imageFile = new File(uri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    // Looks up an existing MediaStore image row whose DATA column equals the
                    // copy's absolute path, so a file indexed by an earlier run or by the scan
                    // broadcast is reused rather than inserted again.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(
                                MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    }
                    else if (imageFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);

                        contentUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                        cursor.close();

                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the content URI without holding
                        // storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String title = getString(R.string.set_as_chooser_title);
                        final Intent setAsIntent = Intent.createChooser(intent, title);
                        setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(setAsIntent);
                        } catch (ActivityNotFoundException e) {
                            // Fallback order when no activity can be started: the
                            // WallpaperFallback screen if it exists, otherwise the same direct
                            // setStream route as the pre-Gingerbread branch.
                            if (WallpaperFallback.hasFallback())
                            {
                                WallpaperFallback.showFallback(this);
                            }
                            else
                            {
                                // no app handles "set as": set the wallpaper directly
                                try
                                {
                                    if (path != "")
                                    {
                                        try
                                        {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(path);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try
                                            {
                                                wallpaperManager.setStream(stream);
                                            }
                                            finally
                                            {
                                                stream.close();
                                            }
                                        }
                                        catch(IOException e2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2)
                                {

                                }
                            }
                        }
                    }
                    else
                    {
                        // the copy failed, so there is nothing to offer
                        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(int index, boolean useWallpaperName)
    {
        String path = getPhotoPath(index);
        Uri targetUri = null;
        if (path != "")
        {
            Uri uri = Uri.parse(path);
            if (uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, so sunset.png yields .png.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (useWallpaperName)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File destDir = null;
                // From Froyo onward the public pictures directory comes from the platform API;
                // earlier versions build the equivalent path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper");
                }
                else
                {
                    destDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Black Wallpaper");
                }
                if (!destDir.exists())
                {
                    // Creates the folder and any missing parents on first use.
                    destDir.mkdirs();
                }
                String folderPath = destDir.getAbsolutePath();
                if (folderPath != null)
                {
                    // Picks a name that does not overwrite an earlier copy.
                    String filePath = buildUniqueFilePath(folderPath, fileName, extension);
                    uri = null;
                    if (filePath != null)
                    {
                        uri = Uri.parse(filePath);
                    }
                    targetUri = uri;
                    File destFile = null;
                    if (uri != null)
                    {
                        destFile = new File(uri.getPath());
                    }
                    if (destFile != null)
                    {
                        AssetFileDescriptor fd = null;
                        try
                        {
                            fd = getResources().getAssets().openFd(path);
                            copyAssetToFile(fd, destFile);
                            // Asks the media scanner to index the new file so other apps and the
                            // MediaStore query in setAsWallpaper can find it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            sendBroadcast(mediaScanIntent);
                        }
                        catch (IOException e)
                        {
                            // a partial copy is deleted, so setAsWallpaper finds no file to offer
                            e.printStackTrace();
                            destFile.delete();
                        }
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Copies an asset descriptor's stream into a file through buffered streams in 8192-byte chunks
     * until read returns -1. Read and write errors are logged and rethrown to the caller, and the
     * finally block closes the input and then the output.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (input != null)
                {
                    input.close();
                }
                if (output != null)
                {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    private static String buildUniqueFilePath(String path, String fileName, String suffix)
    {
        String targetFileName = null;
        File targetFile = null;

        int fileNum = 0;
        targetFileName = fileName + suffix;

        targetFile = new File(path, targetFileName);
        while (targetFile.exists())
        {
            fileNum++;
            targetFileName = fileName + fileNum + suffix;
            targetFile = new File(path, targetFileName);
        }
        // The absolute folder path starts with a slash, so the string has an empty authority, and
        // Uri.parse(...).getPath() gives back the plain filesystem path.
        return "file://" + path + File.separator + targetFileName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean(CAPTION_STATE_KEY, captionsShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // Shows a confirmation once a wallpaper set from this screen has been applied.
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Broadcasts arrive for every wallpaper change, so the toast is shown only when this
            // activity started the change, and the flag is then cleared.
            if (wallpaperPending)
            {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per photo file and records the fragment last instantiated
     * at each position in fragmentCache. The cache holds weak references, so the activity can
     * reach live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentCache =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The count is the length of the photo file array, re-read from resources on every
            // call.
            return getResources().getStringArray(R.array.Gallery177901_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] photosFilenames = resources.getStringArray(R.array.Gallery177901_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery177901_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery177901_photo_captions);
                if (photosFilenames != null && titles != null && captions != null)
                {
                    // The title and caption arrays are indexed with the same position as the file
                    // array, so each must have at least as many entries; the fragment starts with
                    // the current captionsShown value.
                    fragment = PhotoViewerFragment.newInstance("Gallery177901/gallery_704622_672710_177901/" + photosFilenames[position]
                            , titles[position], captions[position], captionsShown, imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept but its reference is cleared, so later lookups for this
            // position return a reference whose get() is null.
            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
                if (fragmentRef != null)
                {
                    // Any older reference for the position is cleared before the new fragment
                    // replaces it.
                    fragmentRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}
