/*
 * A list click listener, not an Activity subclass: tapping a row opens the episode of that row's
 * check-in from the given activity.
 */
package com.dorvobex;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dorvobex.models.Checkin;
import com.dorvobex.user.User;

public class PushEpisodeActivity implements AdapterView.OnItemClickListener {
    private Activity activity;
    private User currentUser;

    public PushEpisodeActivity(Activity activity, User currentUser) {
        this.activity = activity;
        this.currentUser = currentUser;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Checkin checkin = (Checkin) adapterView.getAdapter().getItem(position);
        // The flag tells EpisodeActivity whether the current user made this check-in; the adapter
        // must hold Checkin items or the cast fails.
        EpisodeActivity.start(activity, checkin.getEpisode(), currentUser.getUserId().equals(checkin.getUserId()));
    }
}
