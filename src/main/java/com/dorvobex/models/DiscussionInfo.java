/*
 * Holds the show and airing ids for creating a discussion. The constructor fixes the publish type
 * to EVERYONE and the spoiler flag to false, and there are no setters, so every instance carries
 * those defaults.
 */
package com.dorvobex.models;

/**
 * Wrapper around information for a new discussion.
 */
public class DiscussionInfo {

    private String ciShowId;
    private String airingId;
    private String publishType;
    private boolean hasSpoiler;

    public DiscussionInfo(String ciShowId, String airingId) {
        this.ciShowId = ciShowId;
        this.airingId = airingId;
        this.publishType = "EVERYONE";
        this.hasSpoiler = false;
    }

    public String getCiShowId() {
        return ciShowId;
    }

    public String getAiringId() {
        return airingId;
    }

    public boolean hasSpoiler() {
        return hasSpoiler;
    }

    public String getPublishType() {
        return publishType;
    }
}
