/*
 * Fetches one page of check-in activity under dorvobex.checkin.activity. It posts start = offset,
 * rows = Fetcher.PAGE_SIZE and the filter, and the reply is parsed into Checkins.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Checkins;

/**
 * Api request to get check-in activity
 */
public class CheckinActivityApiRequest extends AuthenticatedApiRequest<Checkins.ResponseModel>
{
  /**
   * Public and mutable. It is read only when getPostBody builds the body on the background thread,
   * so a change made before then is what gets sent.
   */
  public String filter;
  private final int offset;

  public CheckinActivityApiRequest(final String authToken, final String filter, final int offset, String deviceId)
  {
    super(authToken, deviceId);
    this.filter = filter;
    this.offset = offset;
  }

  @Override
  public Class<Checkins.ResponseModel> getResponseClass()
  {
    return Checkins.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.checkin.activity";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("start", offset).add("rows", Fetcher.PAGE_SIZE).add("filter", filter).toString();
  }
}
