/*
 * Requests a page of popular items for a time frame, optionally limited to friends, answered as
 * PopularGet.ResponseModel. The offset comes from the caller and the page size is
 * Fetcher.PAGE_SIZE.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.PopularGet;

public class PopularGetApiRequest extends AuthenticatedApiRequest<PopularGet.ResponseModel> {

    private final int offset;
    private final boolean friendsOnly;
    /**
     * Sent as the interval parameter exactly as it was passed to the constructor.
     */
    private String timeFrame;

    /**
     * The argument order differs from the other list requests, because deviceId comes second,
     * before the offset.
     */
    public PopularGetApiRequest(String cookie, String deviceId,
                                int offset, String timeFrame, boolean friendsOnly) {
        super(cookie, deviceId);
        this.offset = offset;
        this.friendsOnly = friendsOnly;
        this.timeFrame = timeFrame;
    }

    @Override
    public Class getResponseClass() {
        return PopularGet.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.popular.get";
    }

    @Override
    public String getPostBody() {
        // friendsOnly becomes the integer 1 or 0 for the friends parameter.
        return new PostParams()
                .add("interval", timeFrame)
                .add("friends", friendsOnly ? 1 : 0)
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .toString();
    }

}
