/*
 * Pages through one discussion's comments, 40 per request, for CommentsActivity. The activity sets
 * the discussion id before the first fetch. Each request is built from the inherited cookie,
 * device id and offset. Once a page has been fetched, whether more remain is judged against the
 * server-reported total.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.CommentsGetApiRequest;
import com.dorvobex.models.Comment;
import com.dorvobex.models.Comments;

public class CommentsFetcher extends Fetcher<Comments.ResponseModel, Comment> {
    public static final int COMMENTS_PAGE_SIZE = 40;
    private String discussionId;

    public CommentsFetcher(String cookie, String deviceId) {
        super(cookie, deviceId);
        // Turns on the inherited prependItems flag; the activity places its load-more control in
        // the header, above the comments.
        this.prependItems = true;
    }

    @Override public int getPageSize() {
        return COMMENTS_PAGE_SIZE;
    }

    /**
     * Before any response, the base class decides. After one, more exist while loaded count <
     * total; for example 40 loaded of 95 gives true, and 95 of 95 gives false.
     */
    @Override public boolean hasMore() {
        return fetchable == null ? super.hasMore() :
                list.size() < ((Comments) fetchable).getTotal();
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    @Override protected AuthenticatedApiRequest<Comments.ResponseModel> createApiRequest(
            Activity activity) {
        return new CommentsGetApiRequest(cookie, deviceId, discussionId, offset);
    }
}
