/*
 * Walks the profile screens the way a user reaches them, starting from the Profile tab that
 * PeopleTestCase builds for Ann, with Bob added to the store before each test. Helpers chain the
 * steps: friendsProfile goes through the friends facepile to Bob's profile, profileOf opens any
 * user's profile through ProfileActivity.intentFor, and showPage goes through the most-watched
 * pile to a show page. The loaded and until waits hold each step back until the server's data has
 * arrived. Each test first plants friendships and check-ins in the stub store, then checks texts,
 * visibility and started screens along that path.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvobex.models.Checkin;
import com.dorvobex.models.Person;
import com.dorvobex.models.Show;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * Profile, recently watched, show lists, show page and people lists: from the Profile tab on,
 * through piles, facepiles and rows.
 */
public class ProfilesTest extends PeopleTestCase {
    /**
     * Returns the store's episode for an airing id, ready to pass to addCheckin.
     */
    Map<String, Object> episode(String airingId) {
        return server.store.episode(airingId);
    }

    /** A friend's profile as a user opens it: Profile tab, friends facepile, the friend's row. */
    ProfileActivity friendsProfile() throws Exception {
        ProfileActivity tab = profileTab();
        // Waiting for the facepile to be enabled keeps the click from landing before Ann's friends
        // have loaded.
        until("my friends", () -> tab.findViewById(R.id.facepile).isEnabled());
        PeopleActivity friends = click(tab, R.id.facepile, PeopleActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.people_list);
        // Bob must be the single row, so tapping row 0 opens his profile.
        assertEquals(bob.id, ((Person) rows(list, 1).get(0)).getUserId());
        return loaded(tap(list, 0, ProfileActivity.class));
    }

    /** Someone's profile opened from a list on the Profile tab, as StartProfile opens it. */
    ProfileActivity profileOf(Store.User user) throws Exception {
        // Only the id and names are set; loaded waits for the profile's details to arrive from the
        // server.
        Person person = new Person().setUserId(user.id).setFirstname(user.firstname).setLastname(user.lastname);
        return loaded(Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.intentFor(profileTab(), person, false)).setup().get());
    }

    /** The show page of my most watched show: Profile tab, most watched pile, the show's row. */
    ShowActivity showPage() throws Exception {
        // The pile leads somewhere only once Ann has a tag, so callers must add one first.
        ShowListActivity shows = click(profileTab(), R.id.most_watched, ShowListActivity.class);
        assertTrue(visibleTexts(shows).containsAll(Arrays.asList("Ann Lee", "Most watched")));
        rows((ListView) shows.findViewById(R.id.show_list_view), 1);
        final ShowActivity show = tap((ListView) shows.findViewById(R.id.show_list_view), 0, ShowActivity.class);
        // show.people is set when the watchers arrive, and texts read before that would miss them.
        until("the show's watchers", () -> show.people != null);
        return show;
    }

    @Test
    public void friendsProfileShowsTheirCountsAndPiles() throws Exception {
        // Bob tags three different airings, 5001 twice, and shares only 5001 with Ann. That fills
        // the third image of each pile and makes Harbor Lights the one show both watch.
        server.store.befriend(me, bob);
        server.store.addCheckin(me, episode("5001"), true);
        server.store.addCheckin(bob, episode("6001"), false);
        server.store.addCheckin(bob, episode("5001"), true);
        server.store.addCheckin(bob, episode("5002"), true);
        server.store.addCheckin(bob, episode("5001"), true);

        ProfileActivity profile = friendsProfile();

        // Waiting for Ann, Bob's only friend, keeps the texts below from being read before his
        // friends are shown.
        until("Bob's friends", () -> visibleTexts(profile).contains("Ann"));
        List<String> texts = visibleTexts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bob Marsh", "Harbor Lights", "1", "1 friends")));
        // On a friend's profile, both the notifications and the add-friend sections are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.notification_container).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.add_as_friend_container).getVisibility());
        for (int pile : new int[] {R.id.recently_watched, R.id.most_watched}) {
            View showpile = profile.findViewById(pile);
            assertEquals(View.VISIBLE, showpile.findViewById(R.id.image_3).getVisibility());
            assertEquals(View.GONE, showpile.findViewById(R.id.default_image).getVisibility());
        }
    }

    @Test
    public void ownTagsListedAndOneDeleted() throws Exception {
        server.store.addCheckin(me, episode("6001"), false);
        Store.Checkin latest = server.store.addCheckin(me, episode("5002"), true);

        RecentlyWatchedActivity recent = click(profileTab(), R.id.recently_watched, RecentlyWatchedActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.recently_watched_list_view);
        // Row 0 is the later tag, so the list runs newest first.
        assertEquals(latest.id, ((Checkin) rows(list, 2).get(0)).getCheckinId());
        // idle lets the list lay out its rows, so their texts are visible.
        idle();
        assertTrue(visibleTexts(recent).containsAll(Arrays.asList("Kitchen Quest", "Season 4, Episode 3", "ON AIR", "The Late Hour")));
        list.performItemClick(null, 1, 1);
        assertEquals(EpisodeActivity.class.getName(), started(recent));

        // A long press on one's own tag asks for confirmation, and the positive button deletes the
        // tag in the store. refresh(null) then reloads the list, which must keep only the 6001
        // tag.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the tag deleted", () -> server.store.checkins().size() == 1);
        recent.refresh(null);
        assertEquals("6001", ((Checkin) rows(list, 1).get(0)).getEpisode().getAiringId());
    }

    @Test
    public void showsInCommonListedAndOpened() throws Exception {
        server.store.befriend(me, bob);
        // Both tag 5001, while 5002 and 6002 each belong to one person, so Harbor Lights is the
        // only show in common.
        server.store.addCheckin(me, episode("5001"), true);
        server.store.addCheckin(me, episode("5002"), true);
        server.store.addCheckin(bob, episode("6002"), false);
        server.store.addCheckin(bob, episode("5001"), true);

        ShowListActivity inCommon = click(friendsProfile(), R.id.you_both_watch_container, ShowListActivity.class);
        ListView list = (ListView) inCommon.findViewById(R.id.show_list_view);
        assertEquals("Harbor Lights", ((Show) rows(list, 1).get(0)).getTitle());
        assertTrue(visibleTexts(inCommon).containsAll(Arrays.asList("You & Bob Marsh", "Shows you both watch")));
        ShowActivity show = tap(list, 0, ShowActivity.class);
        assertTrue(visibleTexts(show).contains("A lighthouse keeper's family keeps a small port town's secrets."));
    }

    @Test
    public void showPageShowsWhoWatchedAndItsImdbLink() throws Exception {
        Store.User cy = server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        server.store.befriend(me, bob);
        // Cy is a stranger, Bob a friend and Ann herself, so the summary counts each group and the
        // names run Ann, Bob, Cy.
        server.store.addCheckin(cy, episode("5001"), true);
        server.store.addCheckin(bob, episode("5001"), true);
        server.store.addCheckin(me, episode("5001"), true);

        ShowActivity show = showPage();
        List<String> texts = visibleTexts(show);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harbor Lights", "You, 1 friend and 1 other watched this", "Ann, Bob, Cy", "IMDb")));
        // The link must start an intent carrying the show's IMDb title URL under WebViewActivity's
        // key.
        show.findViewById(R.id.imdb_external_link).performClick();
        Intent web = Shadows.shadowOf(show).getNextStartedActivity();
        assertEquals("http://www.imdb.com/title/tt0000101/", web.getStringExtra(WebViewActivity.URL_INTENT_KEY));
    }

    @Test
    public void watchersListOpensTheirProfiles() throws Exception {
        server.store.addCheckin(bob, episode("5001"), true);
        server.store.addCheckin(me, episode("5001"), true);

        // Both watchers are listed, and row 1 is Bob; he is not Ann's friend, so his profile
        // offers Add as friend.
        PeopleActivity watchers = click(showPage(), R.id.facepile, PeopleActivity.class);
        ListView list = (ListView) watchers.findViewById(R.id.people_list);
        rows(list, 2);
        ProfileActivity profile = loaded(tap(list, 1, ProfileActivity.class));
        assertTrue(visibleTexts(profile).containsAll(Arrays.asList("Bob Marsh", "Add as friend")));
    }

    @Test
    public void ownProfileShowsNotificationsAndEmptyPilesOpenNothing() throws Exception {
        ProfileActivity tab = profileTab();
        // Inside home the tab hides its own title bar. Being Ann's own profile, it shows
        // notifications and neither the shared-shows nor the add-friend section.
        assertEquals(View.GONE, tab.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.notification_container).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.you_both_watch_container).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.add_as_friend_container).getVisibility());
        // Ann has no tags, so both piles are empty and clicking them must start no screen.
        tab.findViewById(R.id.recently_watched).performClick();
        tab.findViewById(R.id.most_watched).performClick();
        assertNull(Shadows.shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void addAsFriendTurnsPending() throws Exception {
        ProfileActivity profile = profileOf(bob);
        // On a non-friend's profile the shared-shows dash is shown.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.you_both_watch_dash).getVisibility());
        profile.findViewById(R.id.add_as_friend_button).performClick();
        until("the request sent", () -> visibleTexts(profile).contains("Request pending"));
        // After the request the button is disabled and reads Request pending. A freshly opened
        // profile must still show it pending, so the state is held on the server.
        assertFalse(profile.findViewById(R.id.add_as_friend_button).isEnabled());

        ProfileActivity again = profileOf(bob);
        assertTrue(visibleTexts(again).contains("Request pending"));
    }

    @Test
    public void strangersTagsOfferNoDelete() throws Exception {
        server.store.addCheckin(bob, episode("6002"), false);
        RecentlyWatchedActivity recent = click(profileOf(bob), R.id.recently_watched, RecentlyWatchedActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.recently_watched_list_view);
        rows(list, 1);
        // A stranger's tag list sets no long-click listener, so their tags offer no delete.
        assertNull(list.getOnItemLongClickListener());
    }
}
