/*
 * Posts a comment on a check-in under dorvobex.comment.post, with flags for sharing to Twitter and
 * Facebook, and parses the reply into CommentPost.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.CommentPost;

public class CommentPostApiRequest extends AuthenticatedApiRequest<CommentPost.ResponseModel>
{
  private String checkinId;
  private boolean twitter;
  private boolean facebook;
  private String facebookToken;
  private String comment;

  public CommentPostApiRequest(final String authToken, final String checkinId, final boolean twitter,
      final boolean facebook, final String facebookToken, final String comment, String deviceId)
  {
    super(authToken, deviceId);
    this.checkinId = checkinId;
    this.twitter = twitter;
    this.facebook = facebook;
    this.facebookToken = facebookToken;
    this.comment = comment;
  }

  @Override
  public Class getResponseClass()
  {
    return CommentPost.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.comment.post";
  }

  @Override
  public String getPostBody()
  {
    // The flags are sent as 1 or 0: facebook true and twitter false give fb=1 and tw=0. fb_token
    // is added whatever the facebook flag is.
    return new PostParams().add("checkin_id", checkinId).add("fb", facebook ? 1 : 0)
                              .add("tw", twitter ? 1 : 0).add("fb_token", facebookToken)
                              .add("comment", comment).toString();
  }
}
