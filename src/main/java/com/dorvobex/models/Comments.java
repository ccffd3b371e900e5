/*
 * Wraps a page of comments for Fetcher, with items taken from the comments key. The server's total
 * is kept apart from getTotalCount, which reports only the number of comments held.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Give me a list of comments.
 */


public class Comments implements Fetcher.Fetchable<Comment> {

    @JsonProperty
    int total;

    @JsonProperty("comments")
    List<Comment> list;

    @Override
    public int getTotalCount() {
        // Counts the loaded list, not the server total; list must be set first.
        return list.size();
    }

    @Override
    public List<Comment> getItems() {
        return list;
    }

    @Override
    public void setItems(List<Comment> items) {
        list = items;
    }

    public int getTotal() {
        return total;
    }

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {
        return;
    }
    // endregion

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Comments> {}
}
