/*
 * Does the slow half of ImageCache.loadBitmap. doInBackground opens and decodes the asset on a
 * pool thread and stores the result through the cache passed as the task's only parameter.
 * onPostExecute, on the main thread, sets the drawable on the view only if the view's tag still
 * equals the path.
 */
package com.mivorio.dev623844.app687091;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets into the cache, then shows it in the view if the view still
 * waits for that path (its tag).
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Read on the constructing thread, so the background step needs only the resources and
        // never touches the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try {
            InputStream in = resources.getAssets().open(path);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode. Nothing is cached then, and
                // the view keeps whatever it already shows.
                if (bitmap == null) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                // Cached before returning, so the next request for this path is a hit even if the
                // view has since moved on to another one.
                caches[0].put(path, drawable);
                return drawable;
            } finally {
                // Runs whether decoding succeeds, returns null or throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view tagged with another path since the task started drops this result, so a late
        // decode cannot overwrite a newer photo.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
