/*
 * Pages through the friends of one profile for the facepile: Fetcher holds the cookie, device id,
 * offset, list and total count, and this class builds each page request from them.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.ProfileFriendsRequest;
import com.dorvobex.models.Friends;
import com.dorvobex.models.Person;
import com.dorvobex.models.Profile;

public class ProfileFriendsFetcher extends Fetcher<Friends.ResponseModel, Person> {
    private final Profile profile;

    public ProfileFriendsFetcher(String cookie, Profile profile, String deviceId) {
        super(cookie, deviceId);
        this.profile = profile;
    }

    @Override
    public AuthenticatedApiRequest<Friends.ResponseModel> createApiRequest(Activity context) {
        return new ProfileFriendsRequest(cookie, profile.getUserId(), offset, deviceId);
    }

    @Override
    public boolean hasMore() {
        // A total of -1 counts as more to fetch; with a total of 25, 20 loaded gives true and 25
        // loaded gives false.
        return totalCount == -1 || totalCount > list.size();
    }

}
