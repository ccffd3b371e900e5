/*
 * A show as parsed from JSON, adding title, description, people and friend counts and a check-in
 * count to the fields it inherits from Media. Setters return this; the image, channel image and
 * show id setters write inherited fields.
 */
package com.dorvobex.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Show extends Media implements Serializable {

	@JsonProperty("ref_title") private String title;
	@JsonProperty("show_desc") private String showDescription;
	/**
	 * Counts arrive and stay as strings; getters return them unparsed, or null when the key was
	 * absent.
	 */
	@JsonProperty("num_people") private String numberPeople;
	@JsonProperty("num_friends") private String numberFriends;
	@JsonProperty("checkin_count") private String checkinCount;

	@JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

	public String getTitle() {
		return title;
	}

	public String getCheckinCount() {
		return checkinCount;
	}

	public String getShowDescription() {
		return showDescription;
	}

	public Show setShowDescription(String showDescription) {
		this.showDescription = showDescription;
		return this;
	}

	public Show setTitle(String title) {
		this.title = title;
		return this;
	}

	public Show setShowImage(String url) {
		this.showImage = url;
		return this;
	}

	public String getNumberPeople() {
		return numberPeople;
	}

	public String getNumberFriends() {
		return numberFriends;
	}

	public Show setChannelImage(String channelImage) {
		this.channelImage = channelImage;
		return this;
	}

	public Show setCiShowId(String ciShowId) {
		this.ciShowId = ciShowId;
		return this;
	}
}
