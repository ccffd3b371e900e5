/*
 * Authenticated request for toolbar data about one show and airing, keyed by show id and airing id
 * and answered as MediaToolbar.ResponseModel.
 */
package com.dorvobex.api;

import com.dorvobex.models.MediaToolbar;

public class MediaToolbarApiRequest
        extends AuthenticatedApiRequest<MediaToolbar.ResponseModel> {

    private String showId;
    private String airingId;
    /**
     * Sent as the string "1" when true and "0" when false.
     */
    private boolean first;

    public MediaToolbarApiRequest(String userCookie, String showId, String airingId, boolean first, String deviceId) {
        super(userCookie, deviceId);
        this.showId = showId;
        this.airingId = airingId;
        this.first = first;
    }

    /**
     * Both ids go through as strings, and the flag is turned into text here rather than handed to
     * PostParams as a boolean, so the server receives 1 or 0.
     */
    @Override public String getPostBody() {
        return new PostParams()
                .add("show_id", showId)
                .add("airing_id", airingId)
                .add("first", first ? "1" : "0")
                .toString();
    }

    @Override
    public Class getResponseClass() {
        return MediaToolbar.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.media.toolbar";
    }
}
