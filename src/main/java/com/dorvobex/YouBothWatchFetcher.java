/*
 * Fetches the shows that the signed-in user and one other profile both watch. It pages by the
 * inherited offset and authenticates with the inherited cookie and device id.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.ShowInCommonApiRequest;
import com.dorvobex.models.Profile;
import com.dorvobex.models.Show;
import com.dorvobex.models.Shows;

public class YouBothWatchFetcher extends Fetcher<Shows.ResponseModel, Show> implements TitledFetcher {

  private Profile friend;

  public YouBothWatchFetcher(String cookie, Profile otherProfile, String deviceId) {
    super(cookie, deviceId);
    this.friend = otherProfile;
  }

  @Override
  protected AuthenticatedApiRequest<Shows.ResponseModel> createApiRequest(Activity activity) {
    return new ShowInCommonApiRequest(cookie, friend.getUserId(), offset, deviceId);
  }

  public String getFriendId() {
    return friend.getUserId();
  }

  @Override
  public String getListTitle() {
    // For firstname 'A' and lastname 'B' the title reads 'You & A B'.
    return "You & " + friend.getFirstname() + " " + friend.getLastname();
  }

}
