/*
 * Summarizes who consumed a media item: separate friend and other counts, a list of people, and
 * whether the current user is among them. The Fetchable total is the size of the loaded list, not
 * friendCount plus othersCount, so the two can disagree. Each setter replaces its value directly,
 * and unknown keys are dropped.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A snippet about the counts and particular people involved in any media consumption.
 */
public class MediaUsers implements Fetcher.Fetchable<Person>, Serializable {

    @JsonProperty
    private int othersCount;

    @JsonProperty
    private int friendCount;

    @JsonProperty("list")
    List<Person> people;

    /**
     * The numMe key is read as a boolean into watchedByCurrentUser.
     */
    @JsonProperty("numMe")
    private boolean watchedByCurrentUser;

    @JsonAnySetter
    public void ignoredField(String key, Object value) {}

    public boolean isWatchedByCurrentUser() {
        return watchedByCurrentUser;
    }

    public void setWatchedByCurrentUser(boolean watchedByCurrentUser) {
        this.watchedByCurrentUser = watchedByCurrentUser;
    }

    @Override
    public List<Person> getItems() {
        return people;
    }

    @Override
    public void setItems(List<Person> items) {
        people = items;
    }

    public void setPeople(List<Person> people) {
        this.people = people;
    }

    public int getOthersCount() {
        return othersCount;
    }

    public void setOthersCount(int othersCount) {
        this.othersCount = othersCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public int getTotalCount() {
        // Depends on people having been set, either from the list key or through setItems.
        return people.size();
    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<MediaUsers> {}
}
