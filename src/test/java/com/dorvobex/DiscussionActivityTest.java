/*
 * Drives DiscussionActivity the way a user reaches it. Each test signs in, tags airing 5001, opens
 * the episode page, presses its discuss button through openDiscussions and waits for the given
 * text. Actions on the list and its dialogs reach the stub server asynchronously, so results are
 * awaited with until rather than asserted at once. Discussions by other users are seeded through
 * startDiscussion's server calls.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.dorvobex.models.Discussion;

import java.util.Arrays;

import stubserver.Store;

/**
 * An episode's discussions, started from the episode page's discuss button.
 */
public class DiscussionActivityTest extends EpisodeTestCase {
    @Test
    public void discussionStartedFromTheEmptyListShowsInTheList() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        final DiscussionActivity discussions = openDiscussions(open(tag(me, "5001"), true), "No discussions yet. Start one!");

        ((ListView) discussions.findViewById(R.id.discussion_list_view)).performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View post = dialog.findViewById(R.id.post_button);
        ((EditText) dialog.findViewById(R.id.title)).setText("The bell");
        // The post button stays disabled with only a title and enables once the message is filled
        // too; each check comes after idling, so the text change has been handled.
        idle();
        assertFalse(post.isEnabled());
        ((EditText) dialog.findViewById(R.id.message)).setText("Who rang it?");
        idle();
        assertTrue(post.isEnabled());
        post.performClick();

        // The author shows as first name plus last initial, so Mia Stone becomes Mia S.
        until("the discussion shows", () -> visibleTexts(discussions).containsAll(Arrays.asList("Mia S.", "The bell", "Who rang it?")));
    }

    @Test
    public void onlyTheCreatorDeletesByLongPress() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        Store.User stranger = server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        startDiscussion(me, "5001", "Mine", "My first words");
        startDiscussion(stranger, "5001", "Theirs", "Their first words");
        final DiscussionActivity discussions = openDiscussions(open(tag(me, "5001"), true), "Mine");
        ListView list = (ListView) discussions.findViewById(R.id.discussion_list_view);

        // Theirs sits at position 1 and Mine at position 2, which the two long presses below rely
        // on.
        assertEquals("Theirs", ((Discussion) list.getItemAtPosition(1)).getTitle());
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // A long press on someone else's discussion returns false and opens no dialog, so the
        // latest alert is still the one that was showing before it.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this discussion and all its comments?", Shadows.shadowOf(confirm).getMessage());
        // Confirming deletes the discussion on the server, and the list then reloads, which until
        // waits for.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until("the list reloads without it", () -> !visibleTexts(discussions).contains("Mine"));
        assertTrue(visibleTexts(discussions).contains("Theirs"));
    }
}
