/*
 * Fetches one page of a given user's check-ins under dorvobex.checkin.list, parsed into
 * Checkins.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Checkins;

/**
 * API Request to get a list of user's checkins.
 */
public class CheckinListApiRequest extends AuthenticatedApiRequest<Checkins.ResponseModel>
{
  private String userId;
  private final int offset;

  public CheckinListApiRequest(final String authToken, final String userId, final int offset, String deviceId)
  {
    super(authToken, deviceId);
    this.userId = userId;
    this.offset = offset;
  }

  @Override
  public Class getResponseClass()
  {
    return Checkins.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.checkin.list";
  }

  @Override
  public String getPostBody()
  {
    // Example: offset 0 sends start=0 and rows=Fetcher.PAGE_SIZE for the first page. The caller
    // picks every later offset, as nothing here advances it.
    return new PostParams().add("user_id", userId).add("start", offset).add("rows", Fetcher.PAGE_SIZE).toString();
  }
}
