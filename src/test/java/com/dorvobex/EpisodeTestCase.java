package com.dorvobex;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvobex.api.ApiResponse;
import com.dorvobex.show.Episode;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


import stubserver.Store;

/**
 * Helpers for the tests that start at an episode page: users' tags, the page opened as the app
 * opens it, and the server called as other users' apps call it. The screen is a tall one, so that
 * the lists show their rows without scrolling.
 */
@Config(qualifiers = "h1200dp")
public abstract class EpisodeTestCase extends AppTestCase {
    /** The user's tag of a catalog airing, as the server stores a match. */
    protected Store.Checkin tag(Store.User user, String airingId) {
        return server.store.addCheckin(user, server.store.episode(airingId), true);
    }

    /**
     * The tag's episode as the server answers it: the show's and the airing's catalog fields, the
     * tag's id and its share link.
     */
    protected Episode episodeOf(Store.Checkin checkin) throws Exception {
        String text = new ObjectMapper().writeValueAsString(server.store.episodeJson(checkin));
        return ApiResponse.MAPPER.readValue(text, Episode.class).setOnAir(checkin.onAir);
    }

    /** Opens the tag's episode page the way the app does (EpisodeActivity.start). */
    protected EpisodeActivity open(Store.Checkin checkin, boolean shareEnabled) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EpisodeActivity.start(from, episodeOf(checkin), shareEnabled);
        return next(from, EpisodeActivity.class);
    }

    /** Opens the discussions of the page's episode with its discuss button, once they are loaded. */
    protected DiscussionActivity openDiscussions(final EpisodeActivity page, final String shown) throws Exception {
        until("the discuss button", () -> visibleTexts(page).contains("Discuss"));
        ((ViewGroup) page.findViewById(R.id.custom_button_container)).getChildAt(0).performClick();
        final DiscussionActivity discussions = next(page, DiscussionActivity.class);
        until("the discussions load", () -> visibleTexts(discussions).contains(shown));
        return discussions;
    }

    /** The user starts a discussion on the airing as their app does; answers its id. */
    protected String startDiscussion(Store.User user, String airingId, String subject, String comment) throws Exception {
        String showId = (String) server.store.episode(airingId).get("ci_show_id");
        call(user, "dorvobex.topic.create", "show_id", showId, "airing_id", airingId, "subject", subject, "comment", comment);
        String reply = call(user, "dorvobex.topics.get", "show_id", showId, "airing_id", airingId);
        for (JsonNode topic : new ObjectMapper().readTree(reply).get("response").get("topics")) {
            if (topic.get("subject").getTextValue().equals(subject)) {
                return topic.get("topic_id").getTextValue();
            }
        }
        throw new AssertionError(reply);
    }
}
