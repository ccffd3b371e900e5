/*
 * Pages through the users tied to one show for the episode facepile, building each request from
 * the inherited cookie, deviceId and current offset plus the show id it was given.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.EpisodeUsersApiRequest;
import com.dorvobex.models.MediaUsers;
import com.dorvobex.models.Person;

public class EpisodeWatchersFetcher extends Fetcher<MediaUsers.ResponseModel, Person> {

    private String showId;

    public EpisodeWatchersFetcher(String cookie, String showId, String deviceId) {
        super(cookie, deviceId);
        this.showId = showId;
    }

    @Override
    public AuthenticatedApiRequest<MediaUsers.ResponseModel> createApiRequest(Activity context) {
        return new EpisodeUsersApiRequest(cookie, showId, offset, deviceId);
    }
}
