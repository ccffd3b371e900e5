/*
 * Builds the authenticated request for the users watching one show, page by page, using the cookie
 * from the Fetcher base class and this class's show and device ids.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.ShowUsersApiRequest;
import com.dorvobex.models.MediaUsers;
import com.dorvobex.models.Person;

public class ShowWatchersFetcher extends Fetcher<MediaUsers.ResponseModel, Person> {
    private String showId;
    /**
     * Holds the same device id that is passed to the superclass; createApiRequest reads this
     * field.
     */
    private String deviceId;

    public ShowWatchersFetcher(String cookie, String showId, String deviceId) {
        super(cookie, deviceId);
    	this.showId = showId;
        this.deviceId = deviceId;
    }

    @Override
	public AuthenticatedApiRequest<MediaUsers.ResponseModel> createApiRequest(Activity context) {
        // The inherited offset selects which page of watchers is requested.
        return new ShowUsersApiRequest(cookie, showId, offset, deviceId);
    }

}
