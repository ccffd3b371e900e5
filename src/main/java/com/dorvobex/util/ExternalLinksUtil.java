/*
 * Shows the IMDb link view for the media in the toolbar and opens its URL in WebViewActivity on
 * tap, but only when the URL is non-blank and starts with "http".
 */
package com.dorvobex.util;

import android.app.Activity;
import android.view.View;

import com.dorvobex.WebViewActivity;
import com.dorvobex.models.MediaToolbar;
import com.dorvobex.views.ExternalSite;

public class ExternalLinksUtil {

    private final ExternalSite imdbSite;
    private final Activity activity;
    private final MediaToolbar mediaToolbar;

    public ExternalLinksUtil(Activity activity, ExternalSite imdbSite, MediaToolbar mediaToolbar) {
        this.activity = activity;
        this.imdbSite = imdbSite;
        this.mediaToolbar = mediaToolbar;
    }

    public void initializeImdbLink() {
        final String imdbUrl = mediaToolbar.getMediaOptions().getImdbUrl();
        // Otherwise the view's visibility and listener are left untouched, so whatever the layout
        // set stays in place.
        if (!Strings.isBlank(imdbUrl) && imdbUrl.startsWith("http")) {
            imdbSite.setVisibility(View.VISIBLE);
            imdbSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(activity, imdbUrl);
                }
            });
        }
    }
}
