/*
 * Fetches one page of users for a show under dorvobex.media.users and parses the reply into
 * MediaUsers.ResponseModel. It posts start = offset, rows = Fetcher.PAGE_SIZE, show_id and a
 * constant ct of 1.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.MediaUsers;

public class EpisodeUsersApiRequest extends AuthenticatedApiRequest<MediaUsers.ResponseModel>
{
  private String showId;
  private int offset;

  public EpisodeUsersApiRequest(final String authToken, final String showId, final int offset, String deviceId)
  {
    super(authToken, deviceId);
    this.showId = showId;
    this.offset = offset;
  }

  @Override
  public Class<MediaUsers.ResponseModel> getResponseClass()
  {
    return MediaUsers.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.media.users";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("start", offset).add("rows", Fetcher.PAGE_SIZE).add("show_id", showId).add("ct", 1).toString();
  }
}
