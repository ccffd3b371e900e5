/*
 * Holds one notification as read from JSON: its type, the related episode, and the target user's
 * id, names, image and creation time. Setters return this so calls can be chained, and getPerson
 * repackages the user fields as a Person for code that works with people rather than
 * notifications.
 */
package com.dorvobex.models;

import com.dorvobex.show.Episode;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Notification {

	@JsonProperty("notification_type")
	private String notificationType;
	
	@JsonProperty("showInfo")
	private Episode episode;

	@JsonProperty("target_user_id")
	String targetUserId;

	@JsonProperty("firstname")
    String firstName;
	
	@JsonProperty("lastname")
	String lastName;

	@JsonProperty("img")
    String image;
	
	@JsonProperty("created_on")
	String createdOn;

	/**
	 * Jackson passes each JSON key with no matching field here, and the empty body drops it, so
	 * extra server keys do not stop parsing.
	 */
	@JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

	public String getNotificationType() {
		return notificationType;
	}

	public Notification setNotificationType(String notificationType) {
		this.notificationType = notificationType;
		return this;
	}

    public Notification setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public Notification setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCreatedOn() {
		return createdOn;
	}

	public Notification setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
		return this;
	}

	public Notification setEpisode(Episode episode) {
		this.episode = episode;
		return this;
	}

	public Episode getEpisode() {
		return episode;
	}

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getImage() {
        return image;
    }

    public Notification setImage(String image) {
        this.image = image;
        return this;
    }

    /**
     * Builds a new Person on every call from the current values. targetUserId has no setter in
     * this class, so the id normally comes from the "target_user_id" key.
     */
    public Person getPerson() {
        return new Person()
            .setUserId(getTargetUserId())
            .setFirstname(getFirstName())
            .setLastname(getLastName())
            .setImage(getImage());
    }
}
