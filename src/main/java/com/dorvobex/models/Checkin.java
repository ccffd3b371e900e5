/*
 * Models one past checkin parsed by Jackson and keeps its Episode in step with checkin-level
 * fields. The checkin id, share URL and on-air flag are stored on the Checkin and also pushed into
 * the episode. setEpisode copies the current values in, and setCheckinId, setShareUrl and setOnAir
 * forward later changes once an episode exists. JSON keys may arrive in any order, so both
 * directions are needed for the episode to end up with the final values.
 */
package com.dorvobex.models;

import com.dorvobex.show.Episode;
import com.dorvobex.util.TimeAgo;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * A class representing information about a previous checkin.
 */
public class Checkin implements Profile {

    @JsonProperty
    private String firstname;

    @JsonProperty
    private String lastname;

    @JsonProperty("img")
    private String image;

    @JsonProperty
    private Episode episode;

    /**
     * Kept as the raw string; isOnAir treats only "1" as on air, so null or "0" reads as off.
     */
    private String isOnAir; // "1" when on air

    @JsonProperty("checkin_time")
    private String checkinTime;

    @JsonProperty("checkin_id")
    private String checkinId;

    @JsonProperty("user_id")
    private String userId;

    private String shareUrl;

    public String getShortName() {
        return Person.shortName(this.getFirstname(), this.getLastname());
    }

    @Override
    public String getImage() {
        return image;
    }

    public Checkin setImage(String img) {
        this.image = img;
        return this;
    }

    @Override
    public String getLastname() {
        return lastname;
    }

    public Checkin setLastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    @Override
    public String getFirstname() {
        return firstname;
    }

    public Checkin setFirstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    public Episode getEpisode() {
        return this.episode;
    }

    @JsonSetter("showInfo")
    public Checkin setEpisode(Episode episode) {
        this.episode = episode;
        // Copies fields already set, which covers keys parsed before showInfo; the episode passed
        // in must be non-null.
        this.episode.setCheckinId(this.checkinId);
        this.episode.setShareUrl(this.shareUrl);
        this.episode.setOnAir(this.isOnAir());
        return this;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public Checkin setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
        return this;
    }

    /**
     * Computes a human-readable string representing the time relative to `now`.
     */
    public String getTimeAgo(final Date now) {
        // Returns an empty string when no time was received; otherwise TimeAgo formats the time
        // against the caller's now.
        return null == checkinTime ? "" : TimeAgo.from(checkinTime, now);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public Checkin setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getCheckinId() {
        return checkinId;
    }

    @JsonSetter("share_url")
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        // Episode is null until showInfo is parsed; in that case setEpisode copies this value
        // later.
        if (null != this.episode) {
            this.episode.setShareUrl(shareUrl);
        }
    }

    public Checkin setCheckinId(String checkinId) {
        this.checkinId = checkinId;
        if (null != this.episode) {
            this.episode.setCheckinId(checkinId);
        }
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isOnAir() {
        return "1".equals(isOnAir);
    }

    /**
     * Stores the raw flag and forwards the parsed boolean, so the episode gets true only for "1".
     */
    @JsonSetter("on_air")
    public Checkin setOnAir(String onAir) {
        this.isOnAir = onAir;
        if (null != this.episode) {
            this.episode.setOnAir(this.isOnAir());
        }
        return this;
    }

    @JsonAnySetter
    public void ignoredField(String key, Object value) {
        return;
    }
}
