/*
 * Fetches the paged show list for one profile, using the cookie, offset and device id held by
 * Fetcher, and titles the list with the profile owner's full name.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.ShowListApiRequest;
import com.dorvobex.models.Profile;
import com.dorvobex.models.Show;
import com.dorvobex.models.Shows;

public class MostWatchedFetcher extends Fetcher<Shows.ResponseModel, Show> implements TitledFetcher {

    private Profile profile;

    public MostWatchedFetcher(final String cookie, final Profile profile, String deviceId) {
        super(cookie, deviceId);
        this.profile = profile;
    }

    @Override
    protected AuthenticatedApiRequest<Shows.ResponseModel> createApiRequest(Activity activity) {
        return new ShowListApiRequest(cookie, profile.getUserId(), offset, deviceId);
    }

    public String getUserId() {
        return profile.getUserId();
    }

    @Override
    public String getListTitle() {
        // For example, firstname "Ann" and lastname "Lee" give "Ann Lee".
        return profile.getFirstname() + " " + profile.getLastname();
    }
}
