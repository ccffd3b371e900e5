/*
 * Supplies the shared Fetcher paging with the discussion list request for one show airing. Set
 * both ids before a fetch. Each request also carries the inherited cookie, device id and current
 * offset.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.DiscussionsGetApiRequest;
import com.dorvobex.models.Discussion;
import com.dorvobex.models.Discussions;

public class DiscussionsFetcher extends Fetcher<Discussions.ResponseModel, Discussion> {
  private String ciShowId;
  private String airingId;

  public DiscussionsFetcher(String cookie, String deviceId) {
    super(cookie, deviceId);
  }

  public void setAiringId(String airingId) {
    this.airingId = airingId;
  }

  public void setCiShowId(String ciShowId) {
    this.ciShowId = ciShowId;
  }

  @Override
  protected AuthenticatedApiRequest<Discussions.ResponseModel> createApiRequest(Activity activity) {
    // offset comes from the base class and selects the page.
    return new DiscussionsGetApiRequest(cookie, deviceId, ciShowId, airingId, offset);
  }
}
