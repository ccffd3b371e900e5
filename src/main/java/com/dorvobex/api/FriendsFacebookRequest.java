/*
 * Looks up friends through Facebook under dorvobex.friends.facebook and parses the reply into
 * SearchFriends.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.SearchFriends;

public class FriendsFacebookRequest extends AuthenticatedApiRequest<SearchFriends.ResponseModel>
{

  private String facebookId;
  private String accessToken;

  public FriendsFacebookRequest(String authToken, String facebookId, String accessToken, String deviceId)
  {
    super(authToken, deviceId);
    this.facebookId = facebookId;
    this.accessToken = accessToken;
  }

  @Override
  public Class getResponseClass()
  {
    return SearchFriends.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.friends.facebook";
  }

  @Override
  public String getPostBody()
  {
    // The Facebook id goes out as uid, alongside the Facebook access token.
    return new PostParams().add("uid", facebookId).add("access_token", accessToken).toString();
  }
}
