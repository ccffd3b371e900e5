/*
 * Deletes a discussion under dorvobex.topic.delete, sending its id as topic_id and parsing the
 * reply into Bool.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.Bool;

/**
 * An api request to delete a discussion
 */
public class DiscussionRemoveApiRequest extends AuthenticatedApiRequest<Bool.ResponseModel>
{
  private String discussionId;

  public DiscussionRemoveApiRequest(String authToken, String deviceId, final String discussionId)
  {
    super(authToken, deviceId);
    this.discussionId = discussionId;
  }

  @Override
  public Class getResponseClass()
  {
    return Bool.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topic.delete";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("topic_id", discussionId).toString();
  }
}
