/*
 * Builds each viewer page from its arguments bundle: the title and caption texts, the caption
 * visibility, and the asset path whose drawable comes from the shared ImageLoader. The loader is
 * passed in as a plain field, so it is lost when the system recreates the fragment and is then
 * fetched again. setCaptionVisible writes the new state into the arguments before it touches the
 * view. This keeps live pages, pages not yet built and restored pages in agreement.
 */
package com.mivorio.dev672710.app704622;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The caption state is kept in the
 * arguments, so a page that the pager restores shows the state it last had.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    private ImageLoader loader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The loader is not saved with the arguments, so only fragments built here start with one.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Stored state is applied without animation, so a page never fades in on creation.
        setCaptionVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        // A page that the pager restores after recreation has no loader handed in.
        if (loader == null) {
            loader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the load starts, so ThumbnailCallback can tell whether this view
        // still waits for this path.
        photo.setTag(path);
        BitmapDrawable cachedDrawable = loader.loadDrawable(path, new ThumbnailCallback(photo, path));
        // On a cache hit the callback is never called, so the drawable is set here instead.
        if (cachedDrawable != null) {
            photo.setImageDrawable(cachedDrawable);
        }

        // A long press opens the viewer's context menu.
        registerForContextMenu(view);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        // Before onCreateView runs there is no view yet; the stored state is still picked up when
        // the view is built.
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
