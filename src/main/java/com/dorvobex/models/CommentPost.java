package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * A wrapper around the response from posting a comment.
 */
public class CommentPost {

    /**
     * The reply is read only for its envelope; every field of the body is discarded.
     */
    public static class ResponseModel extends com.dorvobex.models.ResponseModel<CommentPost> {}

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) { return; }
    // endregion
}
