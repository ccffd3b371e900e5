/*
 * Profile page data for one user as parsed from JSON: counts kept as strings, friendship and self
 * flags as booleans, several single show fields (title, image, id, video type), the most watched
 * shows and recently watched check-ins. Most setters return this for chaining, but setFriend
 * returns void, and mostWatched has no setter, so it is filled only by parsing. The nested
 * Response class fixes the envelope's payload type to this class.
 */
package com.dorvobex.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ProfileDetails {
	/**
	 * Counts such as show_count, num_in_common and the notification counts stay as the server's
	 * strings, so callers must parse them before doing arithmetic.
	 */
	@JsonProperty("show_count")private String showCount;
	@JsonProperty("ref_title")private String refTitle;
	/**
	 * Unlike Person, which stores "1"/"0" strings, these flags bind straight to Java booleans, so
	 * the JSON must carry values Jackson reads as booleans.
	 */
	@JsonProperty("is_friend")private boolean friend;
	@JsonProperty("is_requested_friend")private boolean isRequestedFriend;
	@JsonProperty("title")private String title;
	@JsonProperty("video_type")private String videoType;
	@JsonProperty("last_checkin")private String lastCheckin;
	@JsonProperty("show_img")private String showImg;
	@JsonProperty("num_in_common")private String numInCommon;
	@JsonProperty("is_you") private boolean isYou;
	@JsonProperty("most_watched") private List<Show> mostWatched;
	@JsonProperty("ci_show_id")private String ciShowId;
	@JsonProperty("notifications_count")private String notificationsCount;
	@JsonProperty("new_notifications")private String newNotifications;

    /**
     * Nested object parsed into a Checkins; stays null when the key is absent.
     */
    @JsonProperty("recent_watched")
    private Checkins recentlyWatched;

	@JsonAnySetter
	public void ignoredField(String propertyName, Object value) { }

	public String getShowCount() {
		return showCount;
	}

	public ProfileDetails setShowCount(String showCount) {
		this.showCount = showCount;
		return this;
	}

	public String getCiShowId() {
		return ciShowId;
	}

	public ProfileDetails setCiShowId(String ciShowId) {
		this.ciShowId = ciShowId;
		return this;
	}

	public String getRefTitle() {
		return refTitle;
	}

	public ProfileDetails setNumInCommon(String numInCommon) {
		this.numInCommon = numInCommon;
		return this;
	}

	public String getNumInCommon() {
		return numInCommon;
	}

	public ProfileDetails setRefTitle(String refTitle) {
		this.refTitle = refTitle;
		return this;
	}

	public boolean isFriend() {
		return friend;
	}

	/**
	 * Returns void, so this call cannot be chained like the other setters.
	 */
	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isRequestedFriend() {
		return isRequestedFriend;
	}

	public ProfileDetails setRequestedFriend(boolean isRequestedFriend) {
		this.isRequestedFriend = isRequestedFriend;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public ProfileDetails setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getVideoType() {
		return videoType;
	}

	public ProfileDetails setVideoType(String videoType) {
		this.videoType = videoType;
		return this;
	}

	public String getShowImg() {
		return showImg;
	}

	public ProfileDetails setShowImg(String showImg) {
		this.showImg = showImg;
		return this;
	}

	public String getLastCheckin() {
		return lastCheckin;
	}

	public ProfileDetails setLastCheckin(String lastCheckin) {
		this.lastCheckin = lastCheckin;
		return this;
	}

	public boolean isYou() {
		return isYou;
	}

	public ProfileDetails setYou(boolean isYou) {
		this.isYou = isYou;
		return this;
	}

	public String getNotificationsCount() {
		return notificationsCount;
	}

	public ProfileDetails setNotificationsCount(String notificationsCount) {
		this.notificationsCount = notificationsCount;
		return this;
	}

	public String getNewNotifications() {
		return newNotifications;
	}

	public ProfileDetails setNewNotifications(String newNotifications) {
		this.newNotifications = newNotifications;
		return this;
	}

	public Checkins getRecentlyWatched() {
        return recentlyWatched;
    }

    public ProfileDetails setRecentlyWatched(Checkins recentlyWatched) {
        this.recentlyWatched = recentlyWatched;
        return this;
    }

    public List<Show> getMostWatched() {
		return mostWatched;
	}

	/**
	 * Envelope whose payload is a ProfileDetails; named Response rather than ResponseModel as in
	 * the sibling classes.
	 */
	public static class Response extends ResponseModel<ProfileDetails> { }
}
