/*
 * Opens EpisodeActivity as the app does, through EpisodeTestCase.open, with a tag seeded in the
 * stub store after setting up users, friendships, tags and discussions there. Parts of the page
 * load after it opens, so tests wait with until for the watchers or the toolbar before reading
 * texts and views. Airing 5001 is a Harbor Lights episode, 8001 a special and 6001 an episode of
 * The Late Hour. The second argument of open is the share flag the page is given.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * The episode page of a tag, its sections, who watched it and its discussions.
 */
public class EpisodeActivityTest extends EpisodeTestCase {
    @Test
    public void taggedEpisodeShowsDetailsWatchersAndDiscussions() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        Store.User friend = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");
        Store.User other = server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        server.store.befriend(me, friend);
        tag(friend, "5001");
        tag(other, "5001");
        // Topics are created as the friend's and the stranger's apps would create them, on show
        // 101 and airing 5001.
        call(friend, "dorvobex.topic.create", "show_id", "101", "airing_id", "5001", "subject", "The bell", "comment", "Who rang it?");
        call(other, "dorvobex.topic.create", "show_id", "101", "airing_id", "5001", "subject", "Fog", "comment", "So much fog.");

        final EpisodeActivity page = open(tag(me, "5001"), true);

        // Me, one befriended user and one stranger tagged the airing, hence this line; the
        // facepile lists their names as Mia, Cy, Bo.
        until("the watchers and the toolbar arrive", () -> visibleTexts(page).contains("You, 1 friend and 1 other watched this")
                && visibleTexts(page).contains("IMDb"));
        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harbor Lights", "The Fog Bell",
                "Season 2, Episode 7", "A ship misses the harbor in the fog.", "Cast", "Ann Keel, Bo Marsh",
                "Genre", "Drama", "Mia, Cy, Bo", "Discuss", "2")));
        // A show with actors shows a Cast section and no Host section.
        assertFalse(texts.contains("Host"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.on_air_icon).getVisibility());
    }

    @Test
    public void refreshShowsTheNewWatchers() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        final EpisodeActivity page = open(tag(me, "5001"), true);
        until("the watchers arrive", () -> visibleTexts(page).contains("You watched this"));

        // A new stranger tags the airing after the page has loaded; the refresh button's click
        // fetches the watchers again, turning the line into You and 1 other.
        tag(server.store.addUser("cy@example.com", "secret", "Cy", "Lane"), "5001");
        page.findViewById(R.id.refresh_button).performClick();
        until("the new watcher shows", () -> visibleTexts(page).containsAll(Arrays.asList("You and 1 other watched this", "Cy, Mia")));
    }

    @Test
    public void taggedSpecialIsUnlockedWithItsOverridesPageAndButtons() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");

        final EpisodeActivity page = open(tag(me, "8001"), true);

        // The special's own texts replace the catalog ones: its catalog description is absent, and
        // the WebView loads the special's page, named by airing id 8001.
        until("the toolbar arrives", () -> visibleTexts(page).contains("Vote"));
        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Starlight Gala", "Special unlocked", "Tonight",
                "Ten awards, two stages, one live band.", "Backstage", "Vote", "Discuss")));
        assertFalse(texts.contains("The stars arrive at the harbor hall."));
        assertFalse(texts.contains("Host"));
        ViewGroup special = (ViewGroup) page.findViewById(R.id.special_webview);
        assertEquals("http://www.service.example/specials/8001",
                Shadows.shadowOf((WebView) special.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void someoneElsesSpecialStaysLockedAndUnshared() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        Store.User friend = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");
        server.store.befriend(me, friend);

        // The tag is the friend's and sharing is off, so the special stays locked: there is no
        // unlocked text, no WebView is added to the container and there is no share settings
        // button.
        final EpisodeActivity page = open(tag(friend, "8001"), false);

        until("the toolbar arrives", () -> visibleTexts(page).contains("Vote"));
        assertTrue(visibleTexts(page).contains("Tag this show to unlock its special"));
        assertFalse(visibleTexts(page).contains("Special unlocked"));
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.special_webview)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.share_settings_button).getVisibility());
    }

    @Test
    public void showWithoutActorsHasNoCastSection() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        // Clearing show 103's actors makes the page drop Cast and show Host with Dee Fox instead.
        server.store.show("103").put("ref_actors", null);

        EpisodeActivity page = open(tag(me, "6001"), true);

        assertTrue(visibleTexts(page).containsAll(Arrays.asList("The Late Hour", "Host", "Dee Fox")));
        assertFalse(visibleTexts(page).contains("Cast"));
    }

    @Test
    public void signedOutShowsTheSignUpBarInsteadOfWatchers() throws Exception {
        Store.User someone = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");

        // There is no signIn here: the page shows the sign-up bar where the facepile of watchers
        // would be, while the catalog details still show.
        EpisodeActivity page = open(tag(someone, "5001"), false);

        assertEquals(View.VISIBLE, page.findViewById(R.id.sign_up_bar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.facepile).getVisibility());
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("The Fog Bell", "Ann Keel, Bo Marsh", "Sign Up")));
    }
}
