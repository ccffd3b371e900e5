/*
 * Loads an image from a URL into an ImageView, with cancellation of pending loads.
 */
package com.dorvobex;

import android.widget.ImageView;

public interface ImageLoader {

    public void load(ImageView imageView, String url);
    public void cancelOutstandingRequests();

}
