/*
 * Keeps everything a page needs in its arguments so the framework can rebuild it: newInstance
 * stores path, title, caption and the caption flag, and onCreateView reads them back. The photo
 * comes from ImageCache, either at once or later through ImageLoadTask, which checks the view's
 * tag. setCaptionsVisible writes the flag into the arguments before touching the view, so a page
 * created later keeps the last choice.
 */
package com.mivorio.dev623844.app687091;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the pager: a photo from the assets with its title and caption, which can be hidden.
 * A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not part of the arguments, so it is lost when the framework recreates the fragment.
     * onCreateView then falls back to the shared instance.
     */
    private ImageCache imageCache;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, path);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_CAPTION, caption);
        arguments.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // Not animated, so the page appears already in its final state.
        setCaptionsVisible(arguments.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        String path = arguments.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // A page restored after recreation has no cache handed in.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // Tagged before loadBitmap, so a task that finishes at any point finds the path it
        // compares against.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadBitmap(path, new ImageLoadTask(photo, path));
        // Null means a decode task has been started and will set the photo itself.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // Registered with the activity, so the activity's onCreateContextMenu builds the
        // long-press menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a caption change arriving after the view is gone only updates the
        // arguments.
        captionArea = null;
    }

    /**
     * Shows or hides title and caption, with a fade when animated. The state is kept for a page
     * whose view is made later.
     */
    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Stored first, so the next onCreateView of this page uses the new value even when no view
        // exists now.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionArea != null) {
            if (animated) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
                // Visibility is set right after, whether animated or not.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captionArea.startAnimation(fade);
            }
            captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
