/*
 * Sends a name to the authenticated "dorvobex.friends.name" method and reads the reply as
 * SearchFriends.ResponseModel. The search text is the only parameter in the body.
 */
package com.dorvobex.api;

import com.dorvobex.models.SearchFriends;

public class FriendsNameRequest extends AuthenticatedApiRequest<SearchFriends.ResponseModel> {

    /**
     * Set once in the constructor and sent as given, with no offset or row count alongside it.
     */
    private String searchName;

    public FriendsNameRequest(String cookie, String searchName, String deviceId) {
        super(cookie, deviceId);
        this.searchName = searchName;
    }

    @Override public Class getResponseClass() {
        return SearchFriends.ResponseModel.class;
    }

    @Override public String getApiMethodName() {
        return "dorvobex.friends.name";
    }

    @Override public String getPostBody() {
        return new PostParams().add("name", searchName).toString();
    }
}
