/*
 * Fills one recently-watched row from a Check-in: the show title, a subtitle, the special and
 * on-air corner markers, the elapsed time and the show thumbnail. The base CheckinAdapter supplies
 * the image loader and date provider, and it takes the row layout id from getListItemResourceId.
 */
package com.dorvobex;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.models.Checkin;
import com.dorvobex.show.Episode;
import com.dorvobex.util.Strings;

import java.util.Date;

public class RecentlyWatchedCheckinAdapter extends CheckinAdapter {
    @Inject DorvoBexApplication application;
    @Inject ApiGateway apiGateway;
    private final Activity context;

    @Inject
    public RecentlyWatchedCheckinAdapter(ImageLoader imageLoader, Provider<Date> dateProvider, Activity context) {
        super(imageLoader, dateProvider);
        this.context = context;
    }

    @Override
    void populateView(Checkin checkin, View listItem) {
        Episode episode = checkin.getEpisode();
        ((TextView) listItem.findViewById(R.id.show_title)).setText(episode.getTitle());

        // Subtitle falls back from season/episode numbers to episode title to description
        String seasonAndEpisodeText = new SeasonAndEpisodeText(episode).toString();
        // The subtitle view is made visible first, so that only the all-blank case hides it. For
        // example, season "2" and episode "5" give "Season 2, Episode 5". If both numbers are
        // blank, the episode title is shown instead.
        TextView showSubTitle = ((TextView) listItem.findViewById(R.id.show_sub_title));
        showSubTitle.setVisibility(View.VISIBLE);
        if (!Strings.isBlank(seasonAndEpisodeText))
            showSubTitle.setText(seasonAndEpisodeText);
        else if (!Strings.isBlank(episode.getEpisodeTitle()))
            showSubTitle.setText(episode.getEpisodeTitle());
        else if (!Strings.isBlank(episode.getDescription()))
            showSubTitle.setText(episode.getDescription());
        else
            showSubTitle.setVisibility(View.GONE);

        boolean isSpecial = checkin.getEpisode().isSpecial();
        // Special takes precedence: the on-air marker is shown only when the episode is on air and
        // is not special, so the two markers are never both visible.
        listItem.findViewById(R.id.special_dogear).setVisibility(isSpecial ? View.VISIBLE : View.GONE);
        listItem.findViewById(R.id.onair_dogear).setVisibility(checkin.getEpisode().isOnAir() && !isSpecial ? View.VISIBLE : View.GONE);

        ((TextView) listItem.findViewById(R.id.time_ago)).setText(checkin.getTimeAgo(dateProvider.get()));

        ImageView showImage = (ImageView) listItem.findViewById(R.id.show_image);
        // The loading placeholder is set first. When the URL is null or ends in "1x1.png", no load
        // starts and the placeholder stays.
        showImage.setImageResource(R.drawable.show_loading);
        if (episode.getShowThumbnailUrl() != null && !episode.getShowThumbnailUrl().endsWith("1x1.png"))
            imageLoader.load(showImage, episode.getShowThumbnailUrl());
    }

    @Override
    int getListItemResourceId() {
        return R.layout.recently_watched_list_item;
    }
}
