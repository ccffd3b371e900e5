package com.dorvobex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.dorvobex.show.Episode;
import com.dorvobex.util.BitmapLoader;

/**
 * Home-screen widget with a button that opens the id loop, plus the latest tagged episode when one
 * is cached.
 */
public class DorvoBexAppWidgetProvider extends AppWidgetProvider {

    BitmapLoader bitmapLoader = new BitmapLoader();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            // The cache is re-read for each widget id, so every instance shows the same episode.
            CachedDataManager cachedDataManager = new CachedDataManager(context);
            Episode episode = cachedDataManager.getLatestTaggedEpisode();

            // Create an Intent to launch HomeActivity straight into the id loop
            Intent intent = createIntent(context, 0).putExtra(HomeActivity.ID_LOOP_INTENT_EXTRA, true);
            // Both pending intents use request code 0. Intent matching ignores extras, so only the
            // different data suffixes from createIntent keep them apart.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            views.setOnClickPendingIntent(R.id.tv_button, pendingIntent);

            if (episode != null) {
                views.setViewVisibility(R.id.recently_watched, View.VISIBLE);
                views.setViewVisibility(R.id.episode_image, View.VISIBLE);
                views.setViewVisibility(R.id.tag_it_now, View.GONE);

                // Suffix 1 keeps this episode intent from reusing the id-loop PendingIntent, which
                // has suffix 0.
                intent = createIntent(context, 1).putExtra(HomeActivity.EPISODE_INTENT_EXTRA, episode);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.recently_watched, pendingIntent);

                views.setTextViewText(R.id.episode_title, episode.getTitle());
                views.setTextViewText(R.id.season_episode, new SeasonAndEpisodeText(episode).toString());

                String showThumbnailUrl = episode.getShowThumbnailUrl();
                bitmapLoader.setBitmapOnRemoteImageView(context, showThumbnailUrl, views, R.id.episode_image);
            } else {
                views.setViewVisibility(R.id.recently_watched, View.GONE);
                views.setViewVisibility(R.id.episode_image, View.GONE);
                views.setViewVisibility(R.id.tag_it_now, View.VISIBLE);
            }

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The data URI is the intent's own URI form with the number appended, e.g. ending in "0" or
     * "1".
     */
    private Intent createIntent(final Context context, final int uniqueStupidness) {
        Intent intent = new Intent(context, HomeActivity.class);
        // We insert some nonsense into the URL to ensure that the PendingIntents are distinct
        // for each of the differently intended components.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME) + uniqueStupidness));
        return intent;
    }

}
