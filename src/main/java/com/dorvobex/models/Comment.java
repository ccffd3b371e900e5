/*
 * One comment decoded by Jackson, with unknown keys dropped. It derives display values from the
 * raw fields: a shortened author name, a relative timestamp and a spoiler flag.
 */
package com.dorvobex.models;

import com.dorvobex.util.Strings;
import com.dorvobex.util.TimeAgo;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A single comment.
 */
public class Comment {

    @JsonProperty
    private String comment;

    @JsonProperty("user_id")
    private String userId;

    @JsonProperty("comment_id")
    private String commentId;

    @JsonProperty
    private int spoiler; //0 (not a spoiler), 1 (is a spoiler)

    @JsonProperty("img")
    private String image;

    @JsonProperty("created_on")
    private String createdOn;

    @JsonProperty("lastname")
    private String lastName;

    @JsonProperty("firstname")
    private String firstName;

    public Comment() {}

    public String getUserId() {
        return userId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        // A blank last name yields the first name alone; otherwise the first name is followed by
        // the last initial, e.g. "A" and "Bc" give "A B.".
        return Strings.isBlank(lastName) ?
        firstName :
        firstName + " " + lastName.charAt(0) + ".";
    }

    public String getTimeAgo(final Date now) {
        // Empty when no creation time was sent.
        return null == createdOn ? "" : TimeAgo.from(createdOn, now);
    }

    public boolean isSpoiler() {
        return 1 == spoiler;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {
        return;
    }
    // endregion
}
