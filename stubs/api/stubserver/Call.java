// Part of the replacement server (see StubServer): one API call, its parameters, files and session.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {
    final Store store;
    final Map<String, String> params;
    final Map<String, byte[]> files;
    final String sessionId;
    String setCookie;

    Call(Store store, Map<String, String> params, Map<String, byte[]> files, String sessionId) {
        this.store = store;
        this.params = params;
        this.files = files;
        this.sessionId = sessionId;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be present and not blank, else an error of type INVALID_PARAM. */
    public String required(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError("INVALID_PARAM", name + " is required");
        }
        return value;
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The items from the call's start on, at most its rows (20 unless given). */
    public <T> List<T> page(List<T> items) {
        int start = Math.min(Math.max(0, intParam("start", 0)), items.size());
        int rows = Math.max(0, intParam("rows", 20));
        return new ArrayList<T>(items.subList(start, Math.min(items.size(), start + rows)));
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The signed-in caller, or null. */
    public Store.User userOrNull() {
        return store.sessionUser(sessionId);
    }

    /** The signed-in caller; without a valid session the call fails with LOGIN_REQUIRED. */
    public Store.User user() throws ApiError {
        Store.User user = userOrNull();
        if (user == null) {
            throw new ApiError("LOGIN_REQUIRED", "Please sign in");
        }
        return user;
    }

    /** Starts a session for the user: the reply carries Set-Cookie: sid=... */
    public void signIn(Store.User user) {
        setCookie = "sid=" + store.newSession(user) + "; Path=/; HttpOnly";
    }
}
