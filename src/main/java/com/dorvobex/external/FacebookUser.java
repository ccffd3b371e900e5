/*
 * Binds Facebook's JSON user record through Jackson. Four named properties map to fields, and the
 * any-setter takes every other property, so unexpected keys don't fail the parse.
 */
package com.dorvobex.external;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Facebook's "me": the account id, email and names.
 */
public class FacebookUser {
	@JsonProperty("id") private String userId;
	@JsonProperty("email") private String email;
	@JsonProperty("first_name") private String firstName;
	@JsonProperty("last_name") private String lastName;

	@JsonAnySetter
	public void ignoredField(String propertyName, Object value) { }

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
