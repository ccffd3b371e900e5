/*
 * Pages through the users tied to one show id and parses the replies as MediaUsers.ResponseModel.
 * Each request carries the caller's offset and the shared page size.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.MediaUsers;

/**
 * Lists users for a show, 20 per page, through the server method "dorvobex.show.users2".
 */
public class ShowUsersApiRequest extends AuthenticatedApiRequest<MediaUsers.ResponseModel> {

    private String showId;
    private int offset;

    public ShowUsersApiRequest(String cookie, String showId, int offset, String deviceId) {
        super(cookie, deviceId);
        this.showId = showId;
        this.offset = offset;
    }

    @Override
    public Class<MediaUsers.ResponseModel> getResponseClass() {
        return MediaUsers.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.show.users2";
    }

    @Override
    public String getPostBody() {
        // The show id is sent under ci_show_id, not show_id as in MediaToolbarApiRequest, and the
        // page length comes from Fetcher.PAGE_SIZE rather than a value chosen here.
        return new PostParams()
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .add("ci_show_id", showId)
                .toString();
    }

}
