/*
 * Toolbar button deserialized by Jackson. Label and url are read as given. Type is exposed only
 * through isCustom and isDiscuss, which compare it exactly with CUSTOM and DISCUSS, so any other
 * or missing value makes both false.
 */
package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A button on the toolbar.
 */
public class ActionButton {

    @JsonProperty
    private String label;

    @JsonProperty
    private String type; // "CUSTOM" or "DISCUSS"

    @JsonProperty("url")
    private String url;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCustom() {
        return "CUSTOM".equals(type);
    }

    public boolean isDiscuss() {
        return "DISCUSS".equals(type);
    }

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {}
    // endregion
}
