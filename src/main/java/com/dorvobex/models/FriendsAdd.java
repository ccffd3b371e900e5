/*
 * Result of adding friends, built by Jackson from a bare JSON boolean through the @JsonCreator
 * constructor and nested in ResponseModel for typed parsing.
 */
package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * The result of adding some friends.
 */
public class FriendsAdd {

    private boolean success;

    @JsonCreator
    public FriendsAdd(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<FriendsAdd> {}
}
