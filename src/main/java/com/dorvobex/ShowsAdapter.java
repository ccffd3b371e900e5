/*
 * Fills one row of a show list with the title, the description and a thumbnail, using the row
 * layout returned by getListItemResourceId.
 */
package com.dorvobex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.models.Show;

public class ShowsAdapter extends BaseListAdapter<Show> {
    private ImageLoader imageLoader;

    @Inject
    public ShowsAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    void populateView(Show show, View listItem) {
        ((TextView) listItem.findViewById(R.id.show_title)).setText(show.getTitle());
        ((TextView) listItem.findViewById(R.id.show_description)).setText(getDescription(show));

        ImageView showImage = (ImageView) listItem.findViewById(R.id.show_image);
        // The placeholder is set first and kept when the thumbnail URL is null or ends in
        // "1x1.png", because no load is started in those cases.
        showImage.setImageResource(R.drawable.show_loading);
        if(show.getShowThumbnailUrl() != null && !show.getShowThumbnailUrl().endsWith("1x1.png"))
            imageLoader.load(showImage, show.getShowThumbnailUrl());
    }

    /**
     * A protected hook that lets a subclass show a different text in the description view; here it
     * returns the show's own description.
     */
    protected String getDescription(Show show) {
        return show.getShowDescription();
    }

    @Override
    int getListItemResourceId() {
        return R.layout.most_watched_list_item;
    }
}
