/*
 * Wraps a friend list for Fetcher, with people taken from the friends key. getTotalCount returns
 * the server's total_count rather than the list size. Apart from that key it matches Friends:
 * setItems and setPeople both replace the list reference, and unknown keys are dropped.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A simple wrapper around a list of friends.
 */
public class FriendsList implements Fetcher.Fetchable<Person> {

    @JsonProperty("friends")
    List<Person> people;

    @JsonProperty("total_count")
    int totalCount;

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

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @JsonAnySetter
    public void ignoredField(String key, Object value) {}

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<FriendsList> {}
}
