/*
 * Fetches one page of discussions for a show and airing under dorvobex.topics.get, parsed into
 * Discussions.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Discussions;

/**
 * Api request to get discussions which have been started
 */
public class DiscussionsGetApiRequest extends AuthenticatedApiRequest<Discussions.ResponseModel>
{
  private String ciShowId;
  private String airingId;
  private int start;

  public DiscussionsGetApiRequest(final String authToken, final String deviceId, final String ciShowId,
      final String airingId, final int start)
  {
    super(authToken, deviceId);
    this.ciShowId = ciShowId;
    this.airingId = airingId;
    this.start = start;
  }

  @Override
  public Class getResponseClass()
  {
    return Discussions.ResponseModel.class;
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.topics.get";
  }

  @Override
  public String getPostBody()
  {
    // spoilers is always 1 and publish_type always EVERYONE, and rows is fixed at
    // Fetcher.PAGE_SIZE. Only start, show_id and airing_id vary with the constructor arguments.
    return new PostParams().add("start", start).add("rows", Fetcher.PAGE_SIZE).add("spoilers", 1)
                              .add("publish_type", "EVERYONE").add("show_id", ciShowId)
                              .add("airing_id", airingId).toString();
  }
}
