// Part of the replacement server (see StubServer): profiles, one user's check-ins and shows,
// shows in common, who tagged a show, friends lists, friend requests and their answers,
// notifications, and finding people by name, Facebook and Twitter (with the Twitter page that
// links an account and hands the app the other linked users through its JavaScript bridge).
// Everything is computed from the users, check-ins, friendships and requests in Store; this file
// keeps only when requests were made and accepted, which notifications show.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class People {
    private final Store store;
    /** When each request ("from:to") was made. */
    private final Map<String, Long> requestedAt = new ConcurrentHashMap<String, Long>();
    /** Accepted requests, oldest first. */
    private final List<Accepted> accepted = new ArrayList<Accepted>();

    private static class Accepted {
        final Store.User requester;
        final Store.User accepter;
        final long time = System.currentTimeMillis();

        Accepted(Store.User requester, Store.User accepter) {
            this.requester = requester;
            this.accepter = accepter;
        }
    }

    private static class Notice {
        final long time;
        final Map<String, Object> json;

        Notice(String type, Store.User other, long time) {
            this.time = time;
            json = map("notification_type", type, "target_user_id", other.id, "firstname", other.firstname,
                    "lastname", other.lastname, "img", other.img, "created_on", Store.apiTime(time));
        }
    }

    private People(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        People people = new People(server.store);
        server.method("dorvobex.profile.details", people::details);
        server.method("dorvobex.profile.friends", call -> people.friends(call, "profiles"));
        server.method("dorvobex.friends.list", call -> people.friends(call, "friends"));
        server.method("dorvobex.friends.add", people::add);
        server.method("dorvobex.checkin.list", people::checkinList);
        server.method("dorvobex.checkin.delete", people::deleteCheckin);
        server.method("dorvobex.show.list", call -> call.page(people.mostWatched(people.user(call, "user_id"))));
        server.method("dorvobex.show.incommon", call -> call.page(people.inCommon(call.user(), people.user(call, "friend_id"))));
        server.method("dorvobex.show.users2", call -> Media.users(server.store, call, call.required("ci_show_id")));
        server.method("dorvobex.friends.accept", people::accept);
        server.method("dorvobex.friends.decline", call -> people.takeRequest(call) != null);
        server.method("dorvobex.notifications.get", call -> call.page(people.notifications(call.user())));
        server.method("dorvobex.friends.name", people::byName);
        server.method("dorvobex.friends.facebook", people::byFacebook);
        server.http.createContext("/twitter/", exchange -> {
            Store.User user = server.store.sessionUser(StubServer.sessionId(exchange.getRequestHeaders().getFirst("Cookie")));
            String page = user == null ? "Sign in to DorvoBex first." : people.twitterPage(user);
            StubServer.send(exchange, user == null ? 401 : 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private Object details(Call call) throws ApiError {
        Store.User caller = call.user();
        Store.User user = user(call, "user_id");
        List<Store.Checkin> checkins = checkins(user);
        List<Map<String, Object>> mostWatched = mostWatched(user);
        Map<String, Object> details = user.person();
        details.put("is_you", caller == user);
        details.put("is_friend", store.areFriends(caller, user));
        details.put("is_requested_friend", requested(caller, user));
        details.put("show_count", String.valueOf(mostWatched.size()));
        details.put("num_in_common", String.valueOf(inCommon(caller, user).size()));
        details.put("notifications_count", String.valueOf(caller == user ? notifications(caller).size() : 0));
        if (!checkins.isEmpty()) {
            Map<String, Object> last = store.episodeJson(checkins.get(0));
            details.put("ref_title", last.get("ref_title"));
            details.put("ci_show_id", last.get("ci_show_id"));
            details.put("show_img", last.get("img"));
            details.put("last_checkin", Store.apiTime(checkins.get(0).time));
        }
        List<Object> recent = new ArrayList<Object>();
        for (Store.Checkin checkin : checkins.subList(0, Math.min(3, checkins.size()))) {
            recent.add(store.checkinJson(checkin));
        }
        details.put("recent_watched", recent);
        details.put("most_watched", mostWatched.subList(0, Math.min(3, mostWatched.size())));
        return details;
    }

    private Object checkinList(Call call) throws ApiError {
        List<Object> checkins = new ArrayList<Object>();
        for (Store.Checkin checkin : call.page(checkins(user(call, "user_id")))) {
            checkins.add(store.checkinJson(checkin));
        }
        return checkins;
    }

    private Object friends(Call call, String listName) throws ApiError {
        Store.User user = user(call, "user_id");
        List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
        for (Store.User other : store.users.values()) {
            if (store.areFriends(user, other)) {
                friends.add(other.person());
            }
        }
        return map(listName, call.page(friends), "total_count", friends.size());
    }

    /** A friend request from the caller: pending for the caller until the other user answers. */
    private Object add(Call call) throws ApiError {
        Store.User caller = call.user();
        Store.User friend = user(call, "friend_id");
        if (friend == caller) {
            throw new ApiError("INVALID_PARAM", "You can't add yourself");
        }
        synchronized (store) {
            if (!store.areFriends(caller, friend)) {
                store.friendRequests.add(caller.id + ":" + friend.id);
                requestedAt.put(caller.id + ":" + friend.id, System.currentTimeMillis());
            }
        }
        return true;
    }

    /** The caller accepts friend_id's request: they become friends, and the requester hears of it. */
    private Object accept(Call call) throws ApiError {
        Store.User requester = takeRequest(call);
        store.befriend(requester, call.user());
        synchronized (accepted) {
            accepted.add(new Accepted(requester, call.user()));
        }
        return true;
    }

    /** Takes friend_id's pending request to the caller off the list and returns the requester. */
    private Store.User takeRequest(Call call) throws ApiError {
        Store.User requester = user(call, "friend_id");
        synchronized (store) {
            if (!store.friendRequests.remove(requester.id + ":" + call.user().id)) {
                throw new ApiError("INVALID_PARAM", "no friend request from " + requester.firstname);
            }
        }
        return requester;
    }

    /**
     * Newest first: requests to the user, the user's requests that were accepted, and friends'
     * tags of shows that the user had tagged before.
     */
    List<Map<String, Object>> notifications(Store.User user) {
        List<Notice> notices = new ArrayList<Notice>();
        synchronized (store) {
            for (String request : store.friendRequests) {
                String[] fromTo = request.split(":");
                Long time = requestedAt.get(request);
                if (fromTo[1].equals(user.id)) {
                    notices.add(new Notice("friend_add_request", store.users.get(fromTo[0]), time == null ? 0 : time));
                }
            }
        }
        synchronized (accepted) {
            for (Accepted answer : accepted) {
                if (answer.requester == user) {
                    notices.add(new Notice("friend_accepted", answer.accepter, answer.time));
                }
            }
        }
        Set<Object> tagged = new LinkedHashSet<Object>();
        List<Store.Checkin> oldestFirst = store.checkins();
        Collections.reverse(oldestFirst);
        for (Store.Checkin checkin : oldestFirst) {
            Object showId = checkin.episode.get("ci_show_id");
            if (checkin.user == user) {
                tagged.add(showId);
            } else if (showId != null && tagged.contains(showId) && store.areFriends(user, checkin.user)) {
                Notice notice = new Notice("friend_watching_show", checkin.user, checkin.time);
                notice.json.put("showInfo", store.episodeJson(checkin));
                notices.add(notice);
            }
        }
        Collections.sort(notices, (a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> json = new ArrayList<Map<String, Object>>();
        for (Notice notice : notices) {
            json.add(notice.json);
        }
        return json;
    }

    /** People whose first or last name starts with each word of the name, other than the caller. */
    private Object byName(Call call) throws ApiError {
        Store.User caller = call.user();
        String[] words = call.required("name").trim().toLowerCase().split("\\s+");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Store.User user : store.users.values()) {
            boolean matches = user != caller;
            for (String word : words) {
                matches &= user.firstname.toLowerCase().startsWith(word) || user.lastname.toLowerCase().startsWith(word);
            }
            if (matches) {
                found.add(found(caller, user));
            }
        }
        return found;
    }

    /** Facebook's friend graph stands here as the other users who signed in with Facebook. */
    private Object byFacebook(Call call) throws ApiError {
        Store.User caller = call.user();
        String uid = call.required("uid");
        // The access token only has to be present and is never checked, unlike Facebook, which
        // rejects a token it did not issue; uid only leaves out the user whose Facebook id it
        // matches.
        call.required("access_token");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Store.User user : store.users.values()) {
            if (user != caller && user.facebookId != null && !user.facebookId.equals(uid)) {
                found.add(found(caller, user));
            }
        }
        return found;
    }

    /** Links the user's account to Twitter and hands the app the other Twitter-linked users. */
    String twitterPage(Store.User user) throws java.io.IOException {
        // Opening this page links the account at once, with no Twitter authorization step, unlike
        // Twitter's own sign-in, which asks the user to approve the app before any account is
        // linked.
        user.twitter = true;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Store.User other : store.users.values()) {
            if (other != user && other.twitter) {
                found.add(found(user, other));
            }
        }
        String json = Store.MAPPER.writeValueAsString(found);
        return "<html><body>Your Twitter account is linked.<script>ON_Android.onPageComplete("
                + Store.MAPPER.writeValueAsString(json) + ");</script></body></html>";
    }

    /** A person found, with is_friend and requested_friend as the caller sees them (Person's setters take booleans). */
    private Map<String, Object> found(Store.User caller, Store.User user) {
        Map<String, Object> json = user.person();
        json.put("is_friend", store.areFriends(caller, user));
        json.put("requested_friend", requested(caller, user));
        return json;
    }

    private Object deleteCheckin(Call call) throws ApiError {
        Store.User caller = call.user();
        String id = call.required("checkin_id");
        synchronized (store) {
            for (Store.Checkin checkin : store.checkins) {
                if (checkin.id.equals(id)) {
                    if (checkin.user != caller) {
                        throw new ApiError("PERMISSION_DENIED", "Only your own tags can be deleted");
                    }
                    store.checkins.remove(checkin);
                    return true;
                }
            }
        }
        throw new ApiError("INVALID_PARAM", "no such tag: " + id);
    }

    /** The user a parameter names; the caller must be signed in. */
    Store.User user(Call call, String param) throws ApiError {
        call.user();
        Store.User user = store.users.get(call.required(param));
        if (user == null) {
            throw new ApiError("INVALID_PARAM", "no such user: " + call.param(param));
        }
        return user;
    }

    boolean requested(Store.User from, Store.User to) {
        synchronized (store) {
            return store.friendRequests.contains(from.id + ":" + to.id);
        }
    }

    /** The user's check-ins, newest first. */
    List<Store.Checkin> checkins(Store.User user) {
        List<Store.Checkin> checkins = new ArrayList<Store.Checkin>();
        for (Store.Checkin checkin : store.checkins()) {
            if (checkin.user == user) {
                checkins.add(checkin);
            }
        }
        return checkins;
    }

    /** The shows the user tagged, most check-ins first, each with its checkin_count. */
    List<Map<String, Object>> mostWatched(Store.User user) {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Store.Checkin checkin : checkins(user)) {
            String showId = (String) checkin.episode.get("ci_show_id");
            if (store.show(showId) != null) {
                counts.put(showId, counts.containsKey(showId) ? counts.get(showId) + 1 : 1);
            }
        }
        List<String> showIds = new ArrayList<String>(counts.keySet());
        Collections.sort(showIds, (a, b) -> counts.get(b) - counts.get(a));
        List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
        for (String showId : showIds) {
            Map<String, Object> show = new LinkedHashMap<String, Object>(store.show(showId));
            show.put("checkin_count", String.valueOf(counts.get(showId)));
            shows.add(show);
        }
        return shows;
    }

    /** The shows both users tagged, in the order of the first user's most watched. */
    List<Map<String, Object>> inCommon(Store.User a, Store.User b) {
        Set<Object> theirs = new LinkedHashSet<Object>();
        for (Store.Checkin checkin : checkins(b)) {
            theirs.add(checkin.episode.get("ci_show_id"));
        }
        List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> show : mostWatched(a)) {
            if (theirs.contains(show.get("ci_show_id"))) {
                shows.add(show);
            }
        }
        return shows;
    }


    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
