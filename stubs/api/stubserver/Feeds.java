// Part of the replacement server (see StubServer): the home screen's feeds. The check-in activity
// of the caller and friends or of everyone, and popular shows ranked by their check-ins in a time
// frame, counted over everyone or over the caller's friends.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Feeds {
    /** The popular time frames: label, interval parameter, hours (0 for all time). */
    private static final Object[][] TIME_FRAMES = {
            {"Last 24 hours", "last_24h", 24}, {"Last 7 days", "last_7d", 24 * 7},
            {"Last 30 days", "last_30d", 24 * 30}, {"All time", "all_time", 0}};

    static void register(StubServer server) {
        Store store = server.store;
        server.method("dorvobex.checkin.activity", call -> {
            Store.User me = call.user();
            // The app's own default tab is friends, which an absent or empty filter means.
            String filter = call.param("filter");
            if (filter == null || filter.isEmpty()) {
                filter = "friends";
            }
            if (!filter.equals("friends") && !filter.equals("everyone")) {
                throw new ApiError("INVALID_PARAM", "unknown filter: " + filter);
            }
            List<Object> rows = new ArrayList<Object>();
            for (Store.Checkin checkin : store.checkins()) {
                if (filter.equals("everyone") || checkin.user == me || store.areFriends(me, checkin.user)) {
                    rows.add(store.checkinJson(checkin));
                }
            }
            return call.page(rows);
        });
        server.method("dorvobex.popular.options", call -> {
            call.user();
            List<Object> options = new ArrayList<Object>();
            for (Object[] timeFrame : TIME_FRAMES) {
                Map<String, Object> option = new LinkedHashMap<String, Object>();
                option.put("label", timeFrame[0]);
                option.put("param", timeFrame[1]);
                options.add(option);
            }
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("selected", 0);
            json.put("options", options);
            return json;
        });
        server.method("dorvobex.popular.get", call -> popular(store, call));
    }

    private static Object popular(Store store, Call call) throws ApiError {
        Store.User me = call.user();
        String interval = call.required("interval");
        Integer hours = null;
        for (Object[] timeFrame : TIME_FRAMES) {
            if (timeFrame[1].equals(interval)) {
                hours = (Integer) timeFrame[2];
            }
        }
        if (hours == null) {
            throw new ApiError("INVALID_PARAM", "unknown interval: " + interval);
        }
        boolean friendsOnly = call.intParam("friends", 0) == 1;
        long since = hours == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - hours * 3600000L;

        // per show: check-ins, friends' check-ins, people, friends
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        Map<String, Set<String>> people = new LinkedHashMap<String, Set<String>>();
        Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
        for (Store.Checkin checkin : store.checkins()) {
            String showId = (String) checkin.episode.get("ci_show_id");
            if (checkin.time < since || store.show(showId) == null) {
                continue;
            }
            if (!counts.containsKey(showId)) {
                counts.put(showId, new int[2]);
                people.put(showId, new HashSet<String>());
                friends.put(showId, new HashSet<String>());
            }
            boolean friend = store.areFriends(me, checkin.user);
            counts.get(showId)[0]++;
            people.get(showId).add(checkin.user.id);
            if (friend) {
                counts.get(showId)[1]++;
                friends.get(showId).add(checkin.user.id);
            }
        }
        final int rank = friendsOnly ? 1 : 0;
        List<String> showIds = new ArrayList<String>();
        for (String showId : counts.keySet()) {
            if (counts.get(showId)[rank] > 0) {
                showIds.add(showId);
            }
        }
        showIds.sort((a, b) -> counts.get(b)[rank] - counts.get(a)[rank]);

        List<Object> rows = new ArrayList<Object>();
        for (String showId : showIds) {
            Map<String, Object> show = new LinkedHashMap<String, Object>(store.show(showId));
            show.put("num_people", String.valueOf(people.get(showId).size()));
            show.put("num_friends", String.valueOf(friends.get(showId).size()));
            show.put("checkin_count", String.valueOf(counts.get(showId)[rank]));
            rows.add(show);
        }
        return call.page(rows);
    }

}
