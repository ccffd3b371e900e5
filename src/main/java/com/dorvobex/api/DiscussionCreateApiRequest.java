/*
 * Starts a discussion under dorvobex.topic.create. Show, airing, publish type and spoiler value
 * come from the DiscussionInfo; the title goes as subject and the message as comment. The reply is
 * parsed into Bool.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.Bool;
import com.dorvobex.models.DiscussionInfo;

/**
 * An api request to create a new discussion
 */
public class DiscussionCreateApiRequest extends AuthenticatedApiRequest<Bool.ResponseModel>
{
  private DiscussionInfo info;
  private String title;
  private String message;

  public DiscussionCreateApiRequest(String authToken, String deviceId, final DiscussionInfo info, final String title,
      final String message)
  {
    super(authToken, deviceId);
    this.info = info;
    this.title = title;
    this.message = message;
  }

  @Override
  public Class getResponseClass()
  {
    return Bool.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topic.create";
  }

  @Override
  public String getPostBody()
  {
    // info must be non-null when the body is built. The spoiler value goes to PostParams as
    // returned, without the 1/0 conversion CommentPostApiRequest applies to its flags.
    return new PostParams().add("show_id", info.getCiShowId()).add("airing_id", info.getAiringId())
                              .add("publish_type", info.getPublishType())
                              .add("has_spoiler", info.hasSpoiler())
                              .add("subject", title).add("comment", message).toString();
  }
}
