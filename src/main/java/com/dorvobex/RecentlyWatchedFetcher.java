/*
 * Builds the authenticated check-in list request for one user, using the cookie and device id kept
 * by the Fetcher base class. The base class decides when to ask for a request and how its offset
 * moves between pages.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.CheckinListApiRequest;
import com.dorvobex.models.Checkin;
import com.dorvobex.models.Checkins;

public class RecentlyWatchedFetcher extends Fetcher<Checkins.ResponseModel, Checkin> {
    private final String userId;

    public RecentlyWatchedFetcher(String cookie, String userId, String deviceId) {
        super(cookie, deviceId);
        this.userId = userId;
    }

    @Override
    public AuthenticatedApiRequest<Checkins.ResponseModel> createApiRequest(Activity context) {
        // Each call reads the inherited offset as it stands at that moment, so the page requested
        // follows the base class's paging state.
        return new CheckinListApiRequest(cookie, userId, offset, deviceId);
    }
}
