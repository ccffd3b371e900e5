// Part of the replacement server (see StubServer): the episode page's methods. Who tagged a show
// (dorvobex.media.users), the episode's toolbar (dorvobex.media.toolbar: the discussions' comment
// count, a special's meta overrides and web page, the IMDb link, the custom and discuss buttons)
// and sharing a tag with a comment (dorvobex.comment.post). It registers the discussion methods
// (Topics) too, whose comment count the toolbar shows.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Media {
    static void register(StubServer server) {
        Store store = server.store;
        Topics topics = Topics.register(server);
        server.method("dorvobex.media.users", call -> users(store, call, call.required("show_id")));
        server.method("dorvobex.media.toolbar", call -> toolbar(store, topics, call));
        server.method("dorvobex.comment.post", call -> {
            Store.User me = call.user();
            String checkinId = call.required("checkin_id");
            for (Store.Checkin checkin : store.checkins()) {
                if (checkin.id.equals(checkinId)) {
                    if (!checkin.user.id.equals(me.id)) {
                        throw new ApiError("NOT_ALLOWED", "not your tag");
                    }
                    checkin.comment = call.param("comment");
                    Map<String, Object> post = new LinkedHashMap<String, Object>();
                    post.put("checkin_id", checkinId);
                    post.put("comment", checkin.comment);
                    post.put("fb", call.intParam("fb", 0));
                    post.put("tw", call.intParam("tw", 0));
                    return post;
                }
            }
            throw new ApiError("NOT_FOUND", "no such tag: " + checkinId);
        });
    }

    /** The people who tagged the show, newest tag first, and how many are the caller's friends. */
    static Map<String, Object> users(Store store, Call call, String showId) throws ApiError {
        Store.User me = call.user();
        List<Store.User> people = new ArrayList<Store.User>();
        for (Store.Checkin checkin : store.checkins()) {
            if (showId.equals(checkin.episode.get("ci_show_id")) && !people.contains(checkin.user)) {
                people.add(checkin.user);
            }
        }
        int friends = 0;
        for (Store.User person : people) {
            friends += store.areFriends(me, person) ? 1 : 0;
        }
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Store.User person : call.page(people)) {
            Map<String, Object> json = person.person();
            json.put("is_friend", store.areFriends(me, person) ? 1 : 0);
            page.add(json);
        }
        Map<String, Object> users = new LinkedHashMap<String, Object>();
        users.put("list", page);
        users.put("numMe", people.contains(me));
        users.put("friendCount", friends);
        users.put("othersCount", people.size() - friends - (people.contains(me) ? 1 : 0));
        return users;
    }

    /**
     * The catalog's extras for the episode. A special's web page is handed out only once the caller
     * has tagged the show, which unlocks it.
     */
    static Map<String, Object> toolbar(Store store, Topics topics, Call call) throws ApiError {
        Store.User me = call.user();
        String showId = call.required("show_id");
        String airingId = call.param("airing_id");
        Map<String, Object> show = store.show(showId);
        if (show == null) {
            throw new ApiError("NOT_FOUND", "no such show: " + showId);
        }
        Map<String, Object> episode = store.episode(airingId);
        if (episode == null) {
            episode = Collections.emptyMap();
        }
        boolean tagged = false;
        for (Store.Checkin checkin : store.checkins()) {
            tagged |= checkin.user.id.equals(me.id) && showId.equals(checkin.episode.get("ci_show_id"));
        }
        Map<String, Object> toolbar = new LinkedHashMap<String, Object>();
        toolbar.put("comment_count", topics.commentCount(showId, airingId));
        toolbar.put("has_tagged", tagged);
        toolbar.put("meta_overrides", episode.containsKey("meta_overrides") ? episode.get("meta_overrides") : new ArrayList<Object>());
        toolbar.put("overrides", episode.get("overrides"));
        toolbar.put("webview_url", tagged ? episode.get("webview_url") : null);
        toolbar.put("media_options", Collections.singletonMap("imdb_url", show.get("imdb_url")));
        return toolbar;
    }
}
