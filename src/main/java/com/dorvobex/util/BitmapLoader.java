package com.dorvobex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the image at a URL on the calling thread and sets it on a RemoteViews image view. A
 * failed fetch leaves the view as it was.
 */
public class BitmapLoader {
    public void setBitmapOnRemoteImageView(Context context, String url, RemoteViews views, int viewId) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    views.setImageViewBitmap(viewId, bitmap);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.i(BitmapLoader.class.getName(), "could not load " + url, e);
        }
    }
}
