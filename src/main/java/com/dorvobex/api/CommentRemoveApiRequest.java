/*
 * Deletes one discussion comment under dorvobex.topic.deletecomment, sending its id as comment_id
 * and parsing the reply into Bool.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.Bool;

public class CommentRemoveApiRequest extends AuthenticatedApiRequest<Bool.ResponseModel>
{
  private String commentId;

  public CommentRemoveApiRequest(final String authToken, final String deviceId, final String commentId)
  {
    super(authToken, deviceId);
    this.commentId = commentId;
  }

  @Override
  public Class getResponseClass()
  {
    return Bool.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topic.deletecomment";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("comment_id", commentId).toString();
  }
}
