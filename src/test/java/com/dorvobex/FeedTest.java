/*
 * Exercises the activity feed against the stub server. Each test signs Ann in, and tags seeds
 * other users with tags, befriending Ann when the email starts with friend. The feed is then
 * started either directly with feed or through home, and rowsOnceLoaded waits until the list holds
 * the expected rows and the latest dialog has closed. The tests cover the friends and everyone
 * tabs, the remembered tab, the cached feed while offline, paging with load more and the
 * add-friends prompt.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvobex.show.Episode;
import com.dorvobex.views.ActivityTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

/**
 * The activity feed: friends' and everyone's tags, the cached feed, load more, the add-friends
 * prompt.
 */
public class FeedTest extends AppTestCase {
    /**
     * The signed-in user; it must be set before tags runs, because tags befriends it.
     */
    private Store.User ann;

    private ActivityActivity feed() {
        return Robolectric.buildActivity(ActivityActivity.class, ActivityActivity.intentFor(application())).setup().get();
    }

    private static ListView list(ActivityActivity feed) {
        return feed.findViewById(R.id.checkin_activity);
    }

    /**
     * Every seeded user has the last name Day, so rows read as the first name plus D., as in Bo
     * D.; times adds that many tags of one airing.
     */
    private void tags(String email, String name, String airingId, int times) {
        Store.User user = server.store.addUser(email, "pw", name, "Day");
        for (int i = 0; i < times; i++) {
            server.store.addCheckin(user, server.store.episode(airingId), true);
        }
        if (email.startsWith("friend")) {
            server.store.befriend(ann, user);
        }
    }

    /**
     * Waits for both the row count and the latest dialog closing, so the rows returned come from a
     * load that has ended.
     */
    private static List<String> rowsOnceLoaded(ActivityActivity feed, int count) throws Exception {
        until(count + " rows", () -> Screens.rows(list(feed)).size() == count
                && !ShadowDialog.getLatestDialog().isShowing());
        return Screens.rows(list(feed));
    }

    @Test
    public void friendsTagsUnderFriendsAndStrangersOnlyUnderEveryone() throws Exception {
        ann = signIn("ann@example.com", "Ann", "Lee");
        tags("friend@example.com", "Bo", "5001", 1);
        tags("cy@example.com", "Cy", "6001", 1);
        ActivityActivity feed = (ActivityActivity) Screens.home(new Intent(application(), HomeActivity.class)).getCurrentActivity();

        List<String> rows = rowsOnceLoaded(feed, 1);
        assertTrue(rows.get(0), rows.get(0).startsWith("Bo D. is watching Harbor Lights | less than"));
        feed.findViewById(R.id.everyone_tab).performClick();
        // The everyone tab holds both tags, with Cy's later one first.
        rows = rowsOnceLoaded(feed, 2);
        assertTrue(rows.get(0), rows.get(0).startsWith("Cy D. is watching The Late Hour"));

        // Row 1 is Bo's Harbor Lights tag, and its episode opens with sharing off.
        list(feed).performItemClick(null, 1, 1);
        Intent episode = Screens.started(feed, EpisodeActivity.class);
        assertEquals("The Fog Bell", ((Episode) episode.getSerializableExtra(EpisodeActivity.EPISODE_INTENT_KEY)).getEpisodeTitle());
        assertFalse(episode.getBooleanExtra(EpisodeActivity.SHARE_ENABLED_INTENT_KEY, true));

        // A fresh feed opens on everyone, the tab picked last.
        ActivityActivity again = feed();
        rowsOnceLoaded(again, 2);
        assertEquals("everyone", ((ActivityTabs) again.findViewById(R.id.activity_tabs)).getSelectedTab());
    }

    @Test
    public void cachedFeedShowsWhileOffline() throws Exception {
        ann = signIn("ann@example.com", "Ann", "Lee");
        tags("friend@example.com", "Bo", "5001", 1);
        // One load while online gives the offline feed a copy to show.
        rowsOnceLoaded(feed(), 1);

        Screens.offline();
        ActivityActivity offline = feed();
        until("no-connection alert", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        assertTrue(Screens.rows(list(offline)).get(0).startsWith("Bo D. is watching Harbor Lights"));
    }

    @Test
    public void loadMoreAddsPagesUntilOneComesBackEmpty() throws Exception {
        ann = signIn("ann@example.com", "Ann", "Lee");
        tags("friend@example.com", "Bo", "5001", 40);
        ActivityActivity feed = feed();
        // The 40 tags arrive at 20 rows a page.
        rowsOnceLoaded(feed, 20);
        View loadMore = feed.findViewById(R.id.list_footer_interior);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        loadMore.performClick();
        rowsOnceLoaded(feed, 40);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        // The third page is empty, so the rows stay at 40 and the footer hides; the footer is
        // enabled again when the load ends, which until waits on.
        loadMore.performClick();
        until("the empty page", () -> loadMore.isEnabled());
        assertEquals(40, Screens.rows(list(feed)).size());
        assertEquals(View.GONE, loadMore.getVisibility());
    }

    @Test
    public void emptyFeedPromptsToAddFriends() throws Exception {
        ann = signIn("ann@example.com", "Ann", "Lee");
        ActivityActivity feed = feed();
        View prompt = feed.findViewById(R.id.checkin_activity_add_friends);
        until("prompt", () -> prompt.getVisibility() == View.VISIBLE);
        assertEquals("Add your friends to see what they watch", ((TextView) prompt).getText().toString());

        prompt.performClick();
        Screens.started(feed, FindFriendsActivity.class);
    }
}
