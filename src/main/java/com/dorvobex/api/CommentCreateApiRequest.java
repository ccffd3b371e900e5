/*
 * Adds a comment to a discussion under dorvobex.topic.addcomment. The discussion id goes as
 * topic_id and the text as comment, and the reply is parsed into Bool.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.Bool;

public class CommentCreateApiRequest extends AuthenticatedApiRequest<Bool.ResponseModel>
{
  private String discussionId;
  private String comment;

  /**
   * Here deviceId comes second, before discussionId and comment.
   */
  public CommentCreateApiRequest(final String authToken, final String deviceId, final String discussionId,
      final String comment)
  {
    super(authToken, deviceId);
    this.discussionId = discussionId;
    this.comment = comment;
  }

  @Override
  public Class getResponseClass()
  {
    return Bool.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topic.addcomment";
  }

  @Override
  public String getPostBody()
  {
    return new PostParams().add("topic_id", discussionId).add("comment", comment).toString();
  }
}
