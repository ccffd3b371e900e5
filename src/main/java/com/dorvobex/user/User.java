/*
 * Holds a user's account data and persists it: store writes the whole object as JSON through the
 * shared ApiResponse.MAPPER under the preference key "user", and from reads it back with the same
 * mapper. Both turn a Jackson IOException into an unchecked RuntimeException, and unknown JSON
 * properties are dropped by the empty any-setter.
 */
package com.dorvobex.user;

import android.content.SharedPreferences;

import com.dorvobex.api.ApiResponse;
import com.dorvobex.models.Person;
import com.dorvobex.models.ResponseModel;
import com.dorvobex.models.ServerVars;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class User extends Person implements Serializable {
    @JsonProperty("server_vars")
    private ServerVars serverVars;

    @JsonProperty("username")
    String username;

    @JsonProperty("twitter")
    boolean twitter;

    @Override
    @JsonAnySetter public void ignoredField(String name, Object value) {
    }

    public void store(SharedPreferences sharedPreferences) {
        try {
            // commit writes synchronously on the calling thread, so the stored value is in place
            // when store returns.
            sharedPreferences.edit().putString("user", ApiResponse.MAPPER.writeValueAsString(this)).commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static User from(SharedPreferences prefs) {
        try {
            String userString = prefs.getString("user", null);
            // Returns null when nothing has been stored yet, so callers must handle a missing
            // user.
            return userString == null ? null : ApiResponse.MAPPER.readValue(userString, User.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public ServerVars getServerVars() {
        return serverVars;
    }

    public User setServerVars(ServerVars serverVars) {
        this.serverVars = serverVars;
        return this;
    }

    @Override
    public User setUserId(String userId) {
        super.setUserId(userId);
        return this;
    }

    public String getUsername() {
        return username;
    }

    public User setUsername(String username) {
        this.username = username;
        return this;
    }

    public boolean getTwitter() {
        return twitter;
    }

    public User setTwitter(boolean twitter) {
        this.twitter = twitter;
        return this;
    }

    /**
     * Binds ResponseModel's type parameter to User for responses that carry a user.
     */
    public static class Response extends  ResponseModel<User> {

    }
}
