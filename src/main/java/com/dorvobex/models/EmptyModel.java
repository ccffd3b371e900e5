package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * A wrapper for empty result sets.
 */
public class EmptyModel extends ResponseModel<Object> {
    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {}
    // endregion
}
