/*
 * Deletes one check-in under dorvobex.checkin.delete, sending its id as checkin_id.
 */
package com.dorvobex.api;

/**
 * Api request to delete a particular checkin
 */
public class CheckinDeleteApiRequest extends AuthenticatedApiRequest
{
  private final String checkinId;

  public CheckinDeleteApiRequest(final String authToken, final String checkinId, final String deviceId)
  {
    super(authToken, deviceId);
    this.checkinId = checkinId;
  }

  @Override
  public Class getResponseClass()
  {
    // ApiResponse parses a 2xx body of this request with this class.
    return Boolean.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.checkin.delete";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("checkin_id", checkinId).toString();
  }
}
