/*
 * A Fetcher for popular shows. Each request is built from the cookie, the device id, the inherited
 * offset, the time frame and the friends-only flag. By default it uses everyone and "last_24h",
 * and the setters change what the next request sends.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.PopularGetApiRequest;
import com.dorvobex.models.PopularGet;
import com.dorvobex.models.Show;

public class PopularGetFetcher extends Fetcher<PopularGet.ResponseModel, Show> {
    private boolean friendsOnly = false;
    private String timeFrame = "last_24h";

    public PopularGetFetcher(String cookie, String deviceId) {
        super(cookie, deviceId);
    }

    @Override
    protected AuthenticatedApiRequest<PopularGet.ResponseModel> createApiRequest(Activity activity) {
        // The fields are read each time a request is built, so setter changes apply to the next
        // fetch.
        return new PopularGetApiRequest(cookie, deviceId,  offset, timeFrame, friendsOnly);
    }

    public void setFriendsOnly(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }
}
