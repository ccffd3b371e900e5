/*
 * Adds a friend under dorvobex.friends.add, sending the id as friend_id and parsing the reply into
 * FriendsAdd.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.FriendsAdd;

public class FriendsAddRequest extends AuthenticatedApiRequest<FriendsAdd.ResponseModel>
{
  private String friendId;

  public FriendsAddRequest(final String authToken, final String friendId, String deviceId)
  {
    super(authToken, deviceId);
    this.friendId = friendId;
  }

  @Override
  public Class getResponseClass()
  {
    return FriendsAdd.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.friends.add";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("friend_id", friendId).toString();
  }
}
