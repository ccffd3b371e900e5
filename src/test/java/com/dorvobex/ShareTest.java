/*
 * Tests sharing one's own tag from the episode page. Each test signs in through the stub server,
 * tags episode 5001 and opens that tag's page. It then drives the share overlay's views and reads
 * the outcome from the views or the stub store. The Facebook test sets an account on the static
 * Facebook class and clears it again in a finally block.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Test;

import stubserver.Store;

/**
 * Sharing one's own tag with a comment.
 */
public class ShareTest extends EpisodeTestCase {
    @Test
    public void shareWithTwitterPostsTheTypedComment() throws Exception {
        final Store.User me = signIn("mia@example.com", "Mia", "Stone");
        // Sets the current user's Twitter flag before the page opens. The test then expects the
        // first tap on the Twitter toggle to enable sharing.
        application().getCurrentUser().setTwitter(true);
        final Store.Checkin mine = tag(me, "5001");
        final EpisodeActivity page = open(mine, true);
        // The share views are used only once the toolbar's texts, such as Discuss, are shown.
        until("the toolbar arrives", () -> visibleTexts(page).contains("Discuss"));

        page.findViewById(R.id.share_settings_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_overlay).getVisibility());
        ((EditText) page.findViewById(R.id.share_comment_box)).setText("Foggy night!");
        String url = server.store.shareUrl(mine);
        // The counter is 140 minus the share URL's length minus the comment's length, and "Foggy
        // night!" is 12 characters. For a 40-character URL it reads 140 - 40 - 12 = 88.
        assertEquals(String.valueOf(140 - url.length() - 12), ((TextView) page.findViewById(R.id.share_character_counter)).getText());
        View share = page.findViewById(R.id.share_button);
        // No network toggle is on yet, so the share button starts disabled.
        assertFalse(share.isEnabled());
        page.findViewById(R.id.share_twitter_button).performClick();
        idle();
        assertTrue(share.isEnabled());
        share.performClick();

        // Posting is not finished when the click returns. The test waits until the store holds the
        // comment and the overlay has closed.
        until("the share reaches the server", () -> "Foggy night!".equals(mine.comment)
                && page.findViewById(R.id.share_overlay).getVisibility() == View.GONE);
    }

    @Test
    public void facebookToggleAuthorizesAndBothOffDisablesShare() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        // The account is static state that outlives this test. The finally block clears it so
        // later tests start without a Facebook account.
        Facebook.setAccount("fb-7", "mia@example.com", "Mia", "Stone");
        try {
            final EpisodeActivity page = open(tag(me, "5001"), true);
            View share = page.findViewById(R.id.share_button);

            page.findViewById(R.id.share_facebook_button).performClick();
            idle();
            assertTrue(share.isEnabled());
            page.findViewById(R.id.share_facebook_button).performClick();
            idle();
            // The second tap turns Facebook off again. With neither network on, the share button
            // is disabled once more.
            assertFalse(share.isEnabled());
        } finally {
            Facebook.setAccount(null, null, null, null);
        }
    }
}
