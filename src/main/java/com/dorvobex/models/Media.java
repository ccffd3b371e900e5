/*
 * Serializable base for show media parsed by Jackson, with protected fields that subclasses can
 * reach. It exposes ids, images and descriptive text, and derives a thumbnail URL when none was
 * sent.
 */
package com.dorvobex.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A simple wrapper around media information.
 */
public class Media implements Serializable {

    @JsonProperty("ci_show_id")
    protected String ciShowId;

    @JsonProperty("airing_id")
    protected String airingId;

    @JsonProperty("description")
    protected String description;

    @JsonProperty("img")
    protected String showImage;

    @JsonProperty("img_thumb")
    protected String showThumbnailUrl;

    @JsonProperty("channel_img")
    protected String channelImage;

    @JsonProperty("checkin_id")
    protected String checkinId;

    @JsonProperty("imdb_url")
    protected String imdbUrl;

    /**
     * Raw flag; isSpecial is true only for "1", while getSpecial returns the string as it is.
     */
    @JsonProperty("is_special")
    protected String special; // "1" when special

    public String getShowImage() {
        return this.showImage;
    }

    /**
     * An explicitly set thumbnail takes precedence over the derived one.
     */
    public Media setShowThumbnailUrl(String showThumbnailUrl) {
        this.showThumbnailUrl = showThumbnailUrl;
        return this;
    }

    public String getShowThumbnailUrl() {
        // Without an explicit thumbnail, derive it from the large show image's name
        if (null == showThumbnailUrl && null != showImage) {
            // Only the first "_P_L.jpg" is swapped, e.g. "x_P_L.jpg" becomes "x_P_T.jpg". An image
            // name without that pattern is returned unchanged, and with neither field set the
            // result is null.
            return showImage.replaceFirst("_P_L\\.jpg", "_P_T.jpg");
        }
        return showThumbnailUrl;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public String getImdbUrl() {
        return imdbUrl;
    }

    public String getCiShowId() {
        return ciShowId;
    }

    public String getCheckinId() {
        return checkinId;
    }

    public String getAiringId() {
        return airingId;
    }

    public boolean isSpecial() {
        return "1".equals(special);
    }

    public String getSpecial() {
        return special;
    }

    public String getDescription() {
        return description;
    }
}
