/*
 * Models one Serializable discussion topic decoded by Jackson and turns raw server fields into
 * display text. Counts and flags arrive in mixed forms: numComments is a string parsed on request,
 * numPeeps and hasSpoilers are ints, and latestComment is a time string rendered relative to a
 * supplied now. getInfo combines the people count with that relative time.
 */
package com.dorvobex.models;

import android.content.Context;

import com.dorvobex.R;
import com.dorvobex.util.Strings;
import com.dorvobex.util.TimeAgo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A single discussion.
 */
public class Discussion implements Serializable {

    @JsonProperty("topic_id")
    private String discussionId;

    @JsonProperty("user_id")
    private String userId;

    @JsonProperty("img")
    private String img;

    @JsonProperty("lastname")
    private String lastName;

    @JsonProperty("firstname")
    private String firstName;

    @JsonProperty
    private String subject;

    @JsonProperty
    private List<String> facepile;

    @JsonProperty("num_comments")
    private String numComments;

    @JsonProperty("num_peeps")
    private int numPeeps;

    @JsonProperty("latest_comment")
    private String latestComment;

    @JsonProperty("first_comment")
    private String firstComment;

    @JsonProperty("has_spoilers")
    private int hasSpoilers; // 1 when the discussion contains spoilers

    public String getDiscussionId() { return discussionId; }
    public Discussion setDiscussionId(String discussionId) { this.discussionId = discussionId; return this; }

    public String getUserId() { return userId; }
    public Discussion setUserId(String userId) { this.userId = userId; return this; }

    /**
     * The JSON subject is exposed as the title.
     */
    public String getTitle() { return subject; }
    public Discussion setTitle(String title) { this.subject = title; return this; }

    /**
     * Parses in base 10 on each call; a missing or non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public int getNumComments() { return Integer.parseInt(numComments, 10); }
    public int getNumPeeps() { return numPeeps; }

    public Discussion setLatestComment(String latestComment) { this.latestComment = latestComment; return this; }
    public String getTimeAgo(final Date now) {
        return null == latestComment ? "" : TimeAgo.from(latestComment, now);
    }

    public List<String> getFacepile() { return facepile; }

    public String getCreatorName() {
        // A blank last name gives the first name alone; otherwise the first name plus the last
        // initial, e.g. "A" and "Bc" give "A B.".
        return Strings.isBlank(lastName) ?
               firstName :
               firstName + " " + lastName.charAt(0) + ".";
    }

    public String getCreatorImg() {
        return img;
    }

    public Discussion setCreatorImg(String img) {
        this.img = img;
        return this;
    }

    /**
     * Presents a relative time, preceded by the number of people if there is more than one person
     * in the discussion.
     */
    public String getInfo(Context context, final Date now) {
        int numPeeps = getNumPeeps();
        String timeAgo = getTimeAgo(now);
        // With fewer than two people only the time shows; e.g. numPeeps 3 and time "5m" give "3 "
        // plus the people string plus ", 5m".
        return numPeeps < 2 ?
               timeAgo :
               numPeeps + " " + context.getResources().getString(R.string.people) + ", " + timeAgo;

    }

    public boolean hasSpoilers() {
        // Only the value 1 counts as having spoilers.
        return 1 == hasSpoilers;
    }

    public String getFirstComment() {
        return firstComment;
    }

    // region Ignored
    @JsonAnySetter
    public void ignoredField(String key, Object value) {}
    // endregion
}
