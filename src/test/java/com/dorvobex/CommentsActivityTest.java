/*
 * Tests the comments screen against the stub server. Each test seeds users, a discussion and
 * comments through the server, then opens the discussion list for the signed-in user's tag, clicks
 * the first discussion and waits until a known text is on screen. The tests cover posting through
 * the dialog and long-press deletion limited to one's own comments. They also cover removing a
 * discussion by deleting its only comment, and loading older comments.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvobex.models.Comment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Store;

/**
 * A discussion's comments, opened from the discussion list.
 */
public class CommentsActivityTest extends EpisodeTestCase {
    /**
     * Kept so the deletion test can hand the comments screen's result back to the list that
     * started it.
     */
    private DiscussionActivity discussions;

    /** Opens the first discussion of the list on the user's own tag of the airing. */
    private CommentsActivity openComments(Store.User me, String shown) throws Exception {
        discussions = openDiscussions(open(tag(me, "5001"), true), "The bell");
        ((ListView) discussions.findViewById(R.id.discussion_list_view)).performItemClick(null, 1, 0);
        final CommentsActivity comments = next(discussions, CommentsActivity.class);
        // Loading is asynchronous, so the wait is keyed on a text the screen must show once
        // loaded.
        until("the comments load", () -> visibleTexts(comments).contains(shown));
        return comments;
    }

    private static ListView list(CommentsActivity comments) {
        return (ListView) comments.findViewById(R.id.discussion_list_view);
    }

    @Test
    public void postedCommentShowsWithTheCount() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        Store.User friend = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");
        startDiscussion(friend, "5001", "The bell", "Who rang it?");
        final CommentsActivity comments = openComments(me, "Who rang it?");
        // The show, episode line, discussion title and a comment count of 1 must all appear on the
        // screen.
        assertTrue(visibleTexts(comments).containsAll(Arrays.asList("Harbor Lights", "Season 2, Episode 7", "The bell", "1")));

        // Calls the click handler directly; a null View is enough to open the post dialog.
        comments.postComment(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View post = dialog.findViewById(R.id.post_button);
        // Post stays disabled while the message is empty; the idle after typing lets queued UI
        // work run before the check.
        assertFalse(post.isEnabled());
        ((EditText) dialog.findViewById(R.id.message)).setText("The keeper did.");
        idle();
        assertTrue(post.isEnabled());
        post.performClick();

        // Both the new comment and the count rising to 2 must show.
        until("the comment shows", () -> visibleTexts(comments).containsAll(Arrays.asList("The keeper did.", "2")));
    }

    @Test
    public void authorDeletesOwnCommentAndStrangersGetNothing() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        Store.User friend = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");
        Store.User stranger = server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        String topic = startDiscussion(friend, "5001", "The bell", "Who rang it?");
        // Comments are added through the server as other users' apps would add them, so the list
        // holds one by a stranger and one by the signed-in user.
        call(stranger, "dorvobex.topic.addcomment", "topic_id", topic, "comment", "Not me.");
        call(me, "dorvobex.topic.addcomment", "topic_id", topic, "comment", "The keeper did.");
        final CommentsActivity comments = openComments(me, "The keeper did.");
        ListView list = list(comments);

        // Row 2 is the stranger's comment: position 0 is the header and position 1 the opening
        // comment.
        assertEquals("Not me.", ((Comment) list.getItemAtPosition(2)).getComment());
        // A long-click on another user's comment returns false and nothing opens. On the user's
        // own comment at row 3 it returns true and opens the confirm dialog.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2));
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete your comment?", Shadows.shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until("the comment is gone", () -> !visibleTexts(comments).contains("The keeper did."));
        // The opening comment and the stranger's comment stay, and the count drops back to 2.
        assertTrue(visibleTexts(comments).containsAll(Arrays.asList("Who rang it?", "Not me.", "2")));
    }

    @Test
    public void deletingTheOnlyFirstCommentDeletesTheDiscussion() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        startDiscussion(me, "5001", "The bell", "Who rang it?");
        CommentsActivity comments = openComments(me, "Who rang it?");
        ListView list = list(comments);

        // Row 1 is the opening comment. As the only comment, deleting it asks with the
        // delete_first_comment message instead.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(comments.getString(R.string.delete_first_comment), Shadows.shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until("the comments screen closes", comments::isFinishing);
        // The comments screen reports RESULT_OK to its caller. The shadow doesn't deliver that
        // result, so the test passes it to the discussion list by hand.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(comments).getResultCode());
        Shadows.shadowOf(discussions).receiveResult(Shadows.shadowOf(discussions).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, Shadows.shadowOf(comments).getResultIntent());
        // With its only discussion gone, the reloaded list shows its empty-state text.
        until("the list reloads empty", () -> visibleTexts(discussions).contains("No discussions yet. Start one!"));
    }

    @Test
    public void loadMoreBringsTheOlderCommentsFirst() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        String topic = startDiscussion(me, "5001", "The bell", "Comment 0");
        // Adds 40 more comments, 41 in all, and openComments waits for that count. The first page
        // then leaves out Comment 0.
        for (int i = 1; i <= 40; i++) {
            call(me, "dorvobex.topic.addcomment", "topic_id", topic, "comment", "Comment " + i);
        }
        final CommentsActivity comments = openComments(me, "41");
        final ListView list = list(comments);
        // The first page starts at Comment 1, so the opening Comment 0 is not yet loaded.
        assertEquals("Comment 1", ((Comment) list.getItemAtPosition(1)).getComment());

        // The footer loads the older comments, which must appear ahead of the rows already shown.
        comments.findViewById(R.id.list_footer_interior).performClick();

        until("the first comment comes first", () -> list.getItemAtPosition(1) != null
                && "Comment 0".equals(((Comment) list.getItemAtPosition(1)).getComment()));
        // With nothing older left to load, the footer is hidden.
        assertEquals(View.GONE, comments.findViewById(R.id.list_footer_interior).getVisibility());
    }
}
