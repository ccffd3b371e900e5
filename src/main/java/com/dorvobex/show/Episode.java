/*
 * Holds one episode item read from JSON by Jackson, extending Media, whose inherited fields
 * (description, airing id, images, show ids and others) are also assigned through the setters
 * here. Most setters return this, so values can be chained when an episode is built in code.
 * Annotated fields map the server's property names, setCast rewrites the actor list as it is read,
 * and an empty any-setter absorbs every property that has no mapping. The "id" value decides
 * whether the item is an intro or a commercial, and the nested ResponseModel gives Jackson a
 * concrete type for responses that carry an Episode.
 */
package com.dorvobex.show;

import com.dorvobex.models.Media;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Current episode playing on a TV Channel
 */
public class Episode extends Media implements Serializable  {

    @JsonProperty("ref_episode_title")
    private String episodeTitle;

    private String cast;
    private String title;
    @JsonProperty("ref_host")
    private String host;
    @JsonProperty("ref_category")
    private String category;
    @JsonProperty("episode_num")
    private String episodeNumber;
    @JsonProperty("season_num")
    private String seasonNumber;
    private String shareUrl;
    @JsonProperty("show_id")
    private String showId;
    /**
     * Bound to the JSON "id" but used as a kind marker: isIntro and isCommercial compare it with
     * "INTRO" and "COMMERCIAL", so any other value, or null, makes both false.
     */
    @JsonProperty("id")
    private String idType;
    /**
     * Has no JSON annotation; code sets it through setOnAir and reads it through isOnAir.
     */
    boolean isOnAir;

    @JsonProperty("checkin_id")
    private String checkinId;

    @Override
    public String getCheckinId() {
        return checkinId;
    }

    /**
     * Returns this, like the other fluent setters, so calls can be chained; setHost and
     * setCategory return void and cannot be chained.
     */
    public Episode setCheckinId(String checkinId) {
        this.checkinId = checkinId;
        return this;
    }

    public String getCast() {
        return cast;
    }

    /**
     * Jackson fills this from "ref_actors" through the setter, so a value like "a;b" is stored as
     * "a, b". A null value stays null.
     */
    @JsonProperty("ref_actors") public void setCast(String cast) {
        this.cast = cast == null ? null : cast.replace(";", ", ");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public Episode setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
        return this;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public Episode setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
        return this;
    }

    public Episode setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public Episode setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Episode setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getShowId() {
        return showId;
    }

    public Episode setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    public Episode setCiShowId(String ciShowId) {
        this.ciShowId = ciShowId;
        return this;
    }

    public Episode setChannelImage(String channelImage) {
        this.channelImage = channelImage;
        return this;
    }

    @Override
    public Episode setShowThumbnailUrl(String showThumbnailUrl) {
        this.showThumbnailUrl = showThumbnailUrl;
        return this;
    }

    public Episode setShowImage(String showImage) {
        this.showImage = showImage;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Episode setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    @Override
    public String getAiringId() {
        return this.airingId;
    }
    public Episode setAiringId(String airingId) {
        this.airingId = airingId;
        return this;
    }

    public Episode setSpecial(String special) {
        this.special = special;
        return this;
    }

    public Episode setOnAir(boolean isOnAir) {
        this.isOnAir = isOnAir;
        return this;
    }

    public boolean isOnAir() {
        return isOnAir;
    }

    /**
     * Jackson calls this for each JSON property that has no field or setter mapped, and the value
     * is dropped, so unknown server properties do not fail the read.
     */
    @JsonAnySetter public void ignoredField(String name, Object value) {
    }

    public boolean isIntro() {
        return "INTRO".equals(idType);
    }

    public boolean isCommercial() {
        return "COMMERCIAL".equals(idType);
    }

    /**
     * Empty subclass that binds ResponseModel's type parameter to Episode, giving a concrete class
     * whose superclass records Episode as the element type.
     */
    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Episode> {
    }
}
