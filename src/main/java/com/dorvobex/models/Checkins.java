/*
 * List of checkins read straight from a JSON array and handed to Fetcher as a Fetchable. The list
 * itself is the item list, so the total count is just its current size.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Give me a list of all my checkins.
 */
public class Checkins extends ArrayList<Checkin> implements Fetcher.Fetchable<Checkin> {

    @Override
    public int getTotalCount() {
        return size();
    }

    @Override
    public List<Checkin> getItems() {
        return this;
    }

    @Override
    public void setItems(List<Checkin> items) {
        // Replaces the contents in place instead of swapping references.
        clear();
        addAll(items);
    }

    @JsonAnySetter
    public void ignoredField(String key, Object value) {
        return;
    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Checkins> {}
}
