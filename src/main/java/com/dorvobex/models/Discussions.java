/*
 * Adapts the topics array of a discussions response to Fetcher's Fetchable contract. The total
 * count is the size of the list held, and setItems replaces the reference rather than copying.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Give me a list of discussions.
 */
public class Discussions implements Fetcher.Fetchable<Discussion> {

    @JsonProperty("topics")
    List<Discussion> list;

    @Override
    public int getTotalCount() {
        return list.size();
    }

    @Override
    public List<Discussion> getItems() {
        return list;
    }

    @Override
    public void setItems(List<Discussion> items) {
        list = items;
    }

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {}
    // endregion

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Discussions> {}
}
