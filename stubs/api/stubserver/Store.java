// Part of the replacement server (see StubServer): what it keeps in memory. Users, sessions,
// trial tries per device, check-ins and friendships, which the methods of every screen share,
// and the catalog of shows and episodes read from catalog.json.
package stubserver;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    static final ObjectMapper MAPPER = new ObjectMapper();

    public static class User {
        public final String id;
        public String email;
        public String password;
        public String firstname;
        public String lastname;
        public String img;
        public boolean twitter;
        public String facebookId;

        User(String id) {
            this.id = id;
        }

        /** The user as the app's Person model reads it. */
        public Map<String, Object> person() {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("user_id", id);
            json.put("firstname", firstname);
            json.put("lastname", lastname);
            json.put("img", img);
            return json;
        }
    }

    public static class Checkin {
        public final String id;
        public final User user;
        /** The catalog entry that was matched. */
        public final Map<String, Object> episode;
        public final boolean onAir;
        public final long time;
        /** The comment its user shared it with (dorvobex.comment.post), or null. */
        public String comment;

        Checkin(String id, User user, Map<String, Object> episode, boolean onAir, long time) {
            this.id = id;
            this.user = user;
            this.episode = episode;
            this.onAir = onAir;
            this.time = time;
        }
    }

    final String baseUrl;
    public final Map<String, Object> serverVars;
    final List<Map<String, Object>> shows;
    final List<Map<String, Object>> episodes;

    final Map<String, User> users = new ConcurrentHashMap<String, User>();
    final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
    final Map<String, Integer> trialTriesUsed = new ConcurrentHashMap<String, Integer>();
    final List<Checkin> checkins = new ArrayList<Checkin>();
    /** Both directions of each friendship, as "a:b" and "b:a". */
    final Set<String> friendships = new HashSet<String>();
    /** Pending requests, "from:to". */
    final Set<String> friendRequests = new HashSet<String>();
    /** The goals the ad server's stand-in was sent, in order. */
    public final List<String> conversionGoals = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private int nextId = 1000;

    @SuppressWarnings("unchecked")
    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        try {
            InputStream in = Store.class.getResourceAsStream("catalog.json");
            String text = new String(in.readAllBytes(), "UTF-8").replace("{images}", baseUrl + "/images");
            Map<String, Object> catalog = MAPPER.readValue(text, Map.class);
            serverVars = (Map<String, Object>) catalog.get("server_vars");
            shows = (List<Map<String, Object>>) catalog.get("shows");
            episodes = (List<Map<String, Object>>) catalog.get("episodes");
        } catch (IOException e) {
            throw new IllegalStateException("catalog.json", e);
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public User addUser(String email, String password, String firstname, String lastname) {
        User user = new User(newId());
        user.email = email;
        user.password = password;
        user.firstname = firstname;
        user.lastname = lastname;
        user.img = baseUrl + "/images/user-" + user.id + ".png";
        users.put(user.id, user);
        return user;
    }

    public User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** Starts a session for the user and answers its id, the value of the sid cookie. */
    public String newSession(User user) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user);
        return sid;
    }

    /** The user whose session has the id, or null, also for no id. */
    User sessionUser(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** The server vars for a device: the catalog's, with the trial tries that device has left. */
    public Map<String, Object> serverVars(String deviceId) {
        Map<String, Object> vars = new LinkedHashMap<String, Object>(serverVars);
        int tries = ((Number) serverVars.get("num_trial_tries")).intValue();
        Integer used = deviceId == null ? null : trialTriesUsed.get(deviceId);
        vars.put("num_trial_tries", Math.max(0, tries - (used == null ? 0 : used)));
        return vars;
    }

    /** The user as the sign-in methods answer: the person, username, twitter flag and vars. */
    public Map<String, Object> signedIn(User user, String deviceId) {
        Map<String, Object> json = user.person();
        json.put("username", user.email);
        json.put("twitter", user.twitter);
        json.put("server_vars", serverVars(deviceId));
        return json;
    }

    public Map<String, Object> show(String ciShowId) {
        for (Map<String, Object> show : shows) {
            if (show.get("ci_show_id").equals(ciShowId)) {
                return show;
            }
        }
        return null;
    }

    public Map<String, Object> episode(String airingId) {
        for (Map<String, Object> episode : episodes) {
            if (airingId != null && airingId.equals(episode.get("airing_id"))) {
                return episode;
            }
        }
        return null;
    }

    /** A catalog entry as the app's Episode model reads it: its show's details, then its own. */
    public Map<String, Object> episodeJson(Map<String, Object> entry) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        Map<String, Object> show = show((String) entry.get("ci_show_id"));
        if (show != null) {
            json.putAll(show);
        }
        json.putAll(entry);
        json.remove("tone");
        json.remove("catalog");
        return json;
    }

    /** The page a shared tag links to. */
    public String shareUrl(Checkin checkin) {
        return baseUrl + "/checkin/" + checkin.id;
    }

    /** The tagged episode as the app's Episode reads it, with the check-in's id and share link. */
    public Map<String, Object> episodeJson(Checkin checkin) {
        Map<String, Object> json = episodeJson(checkin.episode);
        json.put("checkin_id", checkin.id);
        json.put("shareUrl", shareUrl(checkin));
        return json;
    }

    /** A check-in as the app's Checkin reads it; the fields the episode copies come before showInfo. */
    public Map<String, Object> checkinJson(Checkin checkin) {
        Map<String, Object> json = checkin.user.person();
        json.put("checkin_id", checkin.id);
        json.put("checkin_time", apiTime(checkin.time));
        json.put("on_air", checkin.onAir ? "1" : "0");
        json.put("share_url", shareUrl(checkin));
        json.put("showInfo", episodeJson(checkin));
        return json;
    }

    public synchronized Checkin addCheckin(User user, Map<String, Object> episode, boolean onAir) {
        return addCheckin(user, episode, onAir, System.currentTimeMillis());
    }

    /** A check-in made at the given time, in milliseconds. */
    public synchronized Checkin addCheckin(User user, Map<String, Object> episode, boolean onAir, long time) {
        Checkin checkin = new Checkin(newId(), user, episode, onAir, time);
        checkins.add(checkin);
        return checkin;
    }

    /** Check-ins, newest first. */
    public synchronized List<Checkin> checkins() {
        List<Checkin> newestFirst = new ArrayList<Checkin>(checkins);
        java.util.Collections.reverse(newestFirst);
        return newestFirst;
    }

    public synchronized boolean areFriends(User a, User b) {
        return friendships.contains(a.id + ":" + b.id);
    }

    public synchronized void befriend(User a, User b) {
        friendRequests.remove(a.id + ":" + b.id);
        friendRequests.remove(b.id + ":" + a.id);
        friendships.add(a.id + ":" + b.id);
        friendships.add(b.id + ":" + a.id);
    }

    /** Times as the app reads them: UTC, yyyy-M-d'T'k:m:s'Z'. */
    public static String apiTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d'T'k:m:s'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
