/*
 * Posts a username, password and device id to the login method without a cookie and reads
 * User.Response. It adds a form-encoded Content-Type to the base headers. equals and hashCode
 * include both credentials on top of the base class state, while toString shows only the username.
 */
package com.dorvobex.api;

import com.dorvobex.user.User;

import java.util.Map;

public class UserLoginApiRequest extends ApiRequest<User.Response> {

    /**
     * A non-final static field holding the name that getApiMethodName returns.
     */
    private static String METHOD_NAME = "dorvobex.user.login";
    private String username;
    private String password;

    public UserLoginApiRequest(String username, String password, String deviceId) {
        super(deviceId);
        this.username = username;
        this.password = password;
    }

    @Override
    public Class<User.Response> getResponseClass() {
        return User.Response.class;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Overwrites any Content-Type set by the base class, so the body built below is labelled
        // form-urlencoded.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public String getPostBody() {
        // The device id goes under udid here, whereas ServerVarsApiRequest uses deviceid.
        return new PostParams()
                .add("username", username)
                .add("password", password)
                .add("udid", deviceId)
                .toString();
    }

    @Override
    public String getApiMethodName() {
        return METHOD_NAME;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserLoginApiRequest)) return false;
        if (!super.equals(o)) return false;

        UserLoginApiRequest that = (UserLoginApiRequest) o;

        // Two requests are equal only when both username and password match, with null counting as
        // equal only to null.
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves the password out of the text form.
        return "UserLoginApiRequest{" +
                "username='" + username + '}';
    }
}
