/*
 * A user as the server lists them, with names, image and two friendship flags kept as the strings
 * "1" or "0"; setters return this for chaining.
 */
package com.dorvobex.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Person implements Serializable, Profile {

	@JsonProperty("user_id") String userId;
	@JsonProperty("firstname") private String firstname;
	@JsonProperty("is_friend") String friend;
	@JsonProperty("lastname") private String lastname;
	@JsonProperty("requested_friend") String requestedFriend;
	@JsonProperty("img") private String img;

	@JsonAnySetter
	public void ignoredField(String propertyName, Object value) { }

	/**
	 * Builds a display name from the first name and last initial, e.g. "Ada", "Lovelace" gives
	 * "Ada L."; lastname must be non-null and non-empty or substring throws.
	 */
	public static String shortName(String firstname, String lastname) {
		return firstname + " " + lastname.substring(0,1) + ".";
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	public Person setFirstname(String firstname) {
		this.firstname = firstname;
		return this;
	}

	@Override
	public String getLastname() {
		return lastname;
	}

	public Person setLastname(String lastname) {
		this.lastname = lastname;
		return this;
	}

	/**
	 * True only for the exact string "1"; null, "0" or any other value reads as false.
	 */
	public boolean isRequestedFriend() {
		return "1".equals(requestedFriend);
	}

	/**
	 * Writes "1" or "0", the form isRequestedFriend reads back.
	 */
	public Person setRequestedFriend(boolean requestedFriend) {
		this.requestedFriend = requestedFriend ? "1" : "0";
		return this;
	}

	public boolean isFriend() {
		return "1".equals(friend);
	}

	public Person setFriend(boolean friend) {
		this.friend = friend ? "1" : "0";
		return this;
	}

	@Override
	public String getImage() {
		return img;
	}

	public Person setImage(String img) {
		this.img = img;
		return this;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public Person setUserId(String userId) {
		this.userId = userId;
		return this;
	}
}
