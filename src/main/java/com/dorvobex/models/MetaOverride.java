/*
 * Pair of heading and body text read from text_heading and text_body, with every other key
 * dropped; MediaToolbar holds a list of these.
 */
package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A wrapper around some text.
 */
public class MetaOverride {

    @JsonProperty("text_heading")
    String heading;

    @JsonProperty("text_body")
    String body;

    @JsonAnySetter
    public void ignoredField(String key, Object value) { return; }

    public String getBody() {
        return body;
    }

    public String getHeading() {
        return heading;
    }
}
