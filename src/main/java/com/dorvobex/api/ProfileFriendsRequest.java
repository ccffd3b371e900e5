/*
 * Requests one page of a profile's friends through "dorvobex.profile.friends", answered as
 * Friends.ResponseModel. It uses the caller's offset and Fetcher.PAGE_SIZE rows.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Friends;

public class ProfileFriendsRequest extends AuthenticatedApiRequest<Friends.ResponseModel> {

    private String userId;
    private int offset;

    /**
     * The parameters come in the order cookie, userId, offset, deviceId, the same order
     * FriendsListRequest uses.
     */
    public ProfileFriendsRequest(String cookie, String userId, int offset, String deviceId) {
        super(cookie, deviceId);
        this.userId = userId;
        this.offset = offset;
    }

    @Override public Class getResponseClass() {
        return Friends.ResponseModel.class;
    }

    @Override public String getApiMethodName() {
        return "dorvobex.profile.friends";
    }

    @Override public String getPostBody() {
        return new PostParams()
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .add("user_id", userId)
                .toString();
    }

    /**
     * Exposes the id the request was built with, so code holding the request can tell which user a
     * page belongs to.
     */
    public String getUserId() {
        return userId;
    }
}
