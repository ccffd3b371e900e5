/*
 * Builds the authenticated request for one page of a user's friends list, answered as
 * FriendsList.ResponseModel. The caller supplies the offset, and the page size comes from
 * Fetcher.PAGE_SIZE.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.FriendsList;

public class FriendsListRequest extends AuthenticatedApiRequest<FriendsList.ResponseModel> {

    private final String userId;
    private final int offset;

    public FriendsListRequest(String cookie, String userId, int offset, String deviceId) {
        super(cookie, deviceId);
        this.userId = userId;
        this.offset = offset;
    }

    @Override
    public Class getResponseClass() {
        return FriendsList.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.friends.list";
    }

    @Override
    public String getPostBody() {
        // start carries the caller's offset as given, and rows is fixed by Fetcher.PAGE_SIZE, so
        // this request cannot ask for a page of a different length.
        return new PostParams()
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .add("user_id", userId)
                .toString();
    }
}
