package com.dorvobex.api;

import com.dorvobex.models.ResponseModel;

import java.util.Map;

/**
 * A POSTed call made on behalf of the signed-in user: the session cookie goes in the Cookie header.
 */
public abstract class AuthenticatedApiRequest<T extends ResponseModel<?>> extends ApiRequest<T> {
    protected final String cookie;

    public AuthenticatedApiRequest(String cookie, String deviceId) {
        super(deviceId);
        this.cookie = cookie;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }
}
