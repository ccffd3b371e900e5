/*
 * Fetches one page of a discussion's comments under dorvobex.topic.comments, parsed into
 * Comments.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.CommentsFetcher;
import com.dorvobex.models.Comments;

public class CommentsGetApiRequest extends AuthenticatedApiRequest<Comments.ResponseModel>
{
  private String topicId;
  private int start;

  public CommentsGetApiRequest(final String authToken, final String deviceId, final String topicId, final int start)
  {
    super(authToken, deviceId);
    this.topicId = topicId;
    this.start = start;
  }

  @Override
  public Class getResponseClass()
  {
    return Comments.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topic.comments";
  }

  @Override
  public String getPostBody()
  {
    // Page size comes from CommentsFetcher.COMMENTS_PAGE_SIZE, not the Fetcher.PAGE_SIZE the other
    // list requests use. start is sent unchanged and the discussion id goes as topic_id.
    return new PostParams().add("start", start).add("rows", CommentsFetcher.COMMENTS_PAGE_SIZE).add("topic_id", topicId).toString();
  }
}
