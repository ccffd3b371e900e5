package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

/**
 * The error a server reply carries instead of a payload: its type and a message for the user.
 */
public class Error implements Serializable {
    @JsonProperty("type") private String type;
    @JsonProperty("msg") private String msg;

    @JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
