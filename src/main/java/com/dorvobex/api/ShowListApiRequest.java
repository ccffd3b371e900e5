/*
 * Requests a page of a user's show list through "dorvobex.show.list", answered as
 * Shows.ResponseModel, the same model ShowInCommonApiRequest uses.
 */
package com.dorvobex.api;

import com.dorvobex.Fetcher;
import com.dorvobex.models.Shows;

public class ShowListApiRequest extends AuthenticatedApiRequest<Shows.ResponseModel> {

    private String userId;
    private final int offset;

    public ShowListApiRequest(String cookie, String userId, int offset, String deviceId) {
        super(cookie, deviceId);
        this.userId = userId;
        this.offset = offset;
    }

    @Override
    public Class getResponseClass() {
        return Shows.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.show.list";
    }

    @Override
    public String getPostBody() {
        // The body holds user_id, start taken from the offset, and rows fixed at
        // Fetcher.PAGE_SIZE.
        return new PostParams()
                .add("user_id", userId)
                .add("start", offset)
                .add("rows", Fetcher.PAGE_SIZE)
                .toString();
    }
}
