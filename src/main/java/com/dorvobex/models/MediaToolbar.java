/*
 * Carries the toolbar data for a media item: a comment count, heading and body overrides, action
 * buttons, a web view URL, a tagged flag and nested options holding an IMDb link. Jackson fills
 * most fields directly, media_options goes through setMediaOptions, and unknown keys are dropped
 * at both levels.
 */
package com.dorvobex.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class MediaToolbar {

    @JsonProperty("comment_count")
    private int commentCount;

    @JsonProperty("meta_overrides")
    private List<MetaOverride> metaOverrides;

    private MediaOptions mediaOptions;

    @JsonProperty("has_tagged")
    private boolean tagged;

    @JsonProperty("webview_url")
    private String webViewUrl;

    /**
     * The overrides key holds ActionButton entries, separate from the meta_overrides text blocks;
     * either list stays null when its key is absent.
     */
    @JsonProperty("overrides")
    private List<ActionButton> buttonList;

    @JsonAnySetter
    public void ignoredField(String key, Object value) {}

    @JsonSetter("media_options")
    public MediaToolbar setMediaOptions(MediaOptions mediaOptions) {
        this.mediaOptions = mediaOptions;
        return this;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<MetaOverride> getMetaOverrides() {
        return metaOverrides;
    }

    public MediaOptions getMediaOptions() {
        return mediaOptions;
    }

    public boolean isTagged() {
        return tagged;
    }

    /**
     * Apart from media options, this is the only setter, so the URL can be replaced after parsing.
     */
    public MediaToolbar setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
        return this;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public List<ActionButton> getButtonList() {
        return buttonList;
    }

    /**
     * Another wrapper.
     */
    public static class MediaOptions {

        @JsonProperty("imdb_url")
        private String imdbUrl;

        @JsonAnySetter
        public void ignoredField(String key, Object value) {}

        public String getImdbUrl() {
            return imdbUrl;
        }

    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<MediaToolbar> {}
}
