/*
 * Requests a page of shows for a friend id through "dorvobex.show.incommon", answered as
 * Shows.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Shows;

public class ShowInCommonApiRequest extends AuthenticatedApiRequest<Shows.ResponseModel> {

    /**
     * Not final, unlike offset, but assigned only in the constructor.
     */
    private String friendId;
    private final int offset;

    public ShowInCommonApiRequest(String cookie, String friendId, int offset, String deviceId) {
        super(cookie, deviceId);
        this.friendId = friendId;
        this.offset = offset;
    }

    @Override  public Class getResponseClass() {
        return Shows.ResponseModel.class;
    }

    @Override public String getApiMethodName() {
        return "dorvobex.show.incommon";
    }

    @Override public String getPostBody() {
        // friend_id, the caller's offset as start, and Fetcher.PAGE_SIZE as rows make up the whole
        // body.
        return new PostParams()
                .add("friend_id", friendId)
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .toString();
    }
}
