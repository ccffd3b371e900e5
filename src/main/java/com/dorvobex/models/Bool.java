/*
 * Server reply that Jackson builds from a bare JSON boolean through the @JsonCreator constructor.
 * ResponseModel nests it for typed response parsing, and unknown keys are discarded.
 */
package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonCreator;

/**
 * Represents a boolean response from the server.
 */
public class Bool {

    private boolean success;

    @JsonCreator
    public Bool(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @JsonAnySetter
    public void ignoredField(String key, Object value) {
        return;
    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<Bool> {}
}
