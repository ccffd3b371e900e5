/*
 * Signs a new user up. The four account fields and the device id are form-encoded into a POST body
 * for the dorvobex.user.join method, and the reply is read as a User.Response. It extends
 * ApiRequest directly rather than AuthenticatedApiRequest, so it adds no Cookie header of its own.
 */
package com.dorvobex.api;

import com.dorvobex.user.User;

/**
 * Creates an account with email and password; the server answers like the login.
 */
public class UserJoinApiRequest extends ApiRequest<User.Response> {
    private String email;
    private String password;
    private String firstName;
    private String lastName;

    public UserJoinApiRequest(String email, String password, String firstName, String lastName, String deviceId) {
        super(deviceId);
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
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
    public String getApiMethodName() {
        return "dorvobex.user.join";
    }

    @Override
    public String getPostBody() {
        // The server's field names are lower-case "firstname" and "lastname", and "udid" for the
        // device id; a null field is sent as an empty value.
        return new PostParams()
                .add("email", email)
                .add("password", password)
                .add("firstname", firstName)
                .add("lastname", lastName)
                .add("udid", deviceId)
                .toString();
    }
}
