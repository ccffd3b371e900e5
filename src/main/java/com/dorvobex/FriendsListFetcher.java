/*
 * Pages through a profile's friends list: each request carries the cookie, the profile's user id,
 * the current offset and the device id, while hasMore decides from the total count whether another
 * page is needed.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.FriendsListRequest;
import com.dorvobex.models.FriendsList;
import com.dorvobex.models.Person;
import com.dorvobex.models.Profile;

public class FriendsListFetcher extends Fetcher<FriendsList.ResponseModel, Person> {

    private final Profile profile;

    public FriendsListFetcher(String cookie, Profile profile, String deviceId) {
        super(cookie, deviceId);
        this.profile = profile;
    }

    public AuthenticatedApiRequest<FriendsList.ResponseModel> createApiRequest(Activity context) {
        return new FriendsListRequest(cookie, profile.getUserId(), offset, deviceId);
    }

    /**
     * A totalCount of -1 counts as more to load; otherwise more remains while the total exceeds
     * the loaded size, e.g. total 25 with 20 loaded gives true, and 25 loaded gives false.
     */
    public boolean hasMore() {
        return totalCount == -1 || totalCount > list.size();
    }
}
