// Part of the replacement server (see StubServer): dorvobex.show.watch, what is on TV. It decodes
// the fingerprints stubs/strinp writes (header 'S', 'P', profile digit, chunk ms as 16-bit and
// sample rate as 32-bit little-endian, then one byte a chunk: its zero crossings, 0 for silence)
// and matches the catalog: the realtime fingerprint (file.sp3) against the airings on air now,
// the back-catalog one (file.sp2) against the back catalog. Without a session the call is a trial,
// counted per device.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Watch {
    private static final int HEADER_LENGTH = 9;
    /** A fingerprint needs this much sound, in ms, before it can match. */
    private static final int MIN_HEARD_MS = 500;
    private static final double TOLERANCE = 0.05;

    static void register(StubServer server) {
        server.method("dorvobex.show.watch", call -> watch(server.store, call));
    }

    private static Object watch(Store store, Call call) throws ApiError {
        Store.User user = call.userOrNull();
        String deviceId = user == null ? call.required("deviceid") : null;
        if (user == null && ((Number) store.serverVars(deviceId).get("num_trial_tries")).intValue() <= 0) {
            throw new ApiError("TRIAL_OVER", "No trial tries left. Sign up to keep tagging.");
        }
        boolean onAir = true;
        Map<String, Object> entry = match(store, call.file("fingerprint"), "realtime");
        if (entry == null) {
            onAir = false;
            entry = match(store, call.file("sp2fingerprint"), "back");
        }
        if (entry == null) {
            throw new ApiError("NO_MATCH", "No match found");
        }

        Map<String, Object> episode = store.episodeJson(entry);
        if (entry.get("id") == null) {
            if (user != null) {
                episode = store.episodeJson(store.addCheckin(user, entry, onAir));
            } else {
                store.trialTriesUsed.merge(deviceId, 1, Integer::sum);
            }
        }
        episode.put("on_air", onAir);
        return episode;
    }

    private static Map<String, Object> match(Store store, byte[] fingerprint, String catalog) {
        double tone = tone(fingerprint);
        for (Map<String, Object> entry : store.episodes) {
            double entryTone = ((Number) entry.get("tone")).doubleValue();
            if (catalog.equals(entry.get("catalog")) && Math.abs(tone - entryTone) <= entryTone * TOLERANCE) {
                return entry;
            }
        }
        return null;
    }

    /** The tone heard, in Hz, from the median of the chunks' zero crossings; 0 when too little was heard. */
    private static double tone(byte[] fingerprint) {
        if (fingerprint == null || fingerprint.length < HEADER_LENGTH || fingerprint[0] != 'S' || fingerprint[1] != 'P') {
            return 0;
        }
        int chunkMs = (fingerprint[3] & 0xff) | (fingerprint[4] & 0xff) << 8;
        List<Integer> crossings = new ArrayList<Integer>();
        for (int i = HEADER_LENGTH; i < fingerprint.length; i++) {
            if (fingerprint[i] != 0) {
                crossings.add(fingerprint[i] & 0xff);
            }
        }
        if (chunkMs == 0 || crossings.size() * chunkMs < MIN_HEARD_MS) {
            return 0;
        }
        Collections.sort(crossings);
        return crossings.get(crossings.size() / 2) / 2.0 / (chunkMs / 1000.0);
    }
}
