/*
 * Wraps a page of friends for Fetcher, with people taken from the profiles key. getTotalCount
 * returns the server's total_count, which can differ from the number of people held. setItems and
 * setPeople both replace the list reference, and unknown keys are dropped.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A simple wrapper around some friends.
 */
public class Friends implements Fetcher.Fetchable<Person> {

    @JsonProperty("profiles")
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

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Friends> {}
}
