/*
 * Asks the authenticated "dorvobex.popular.options" method for its options, answered as
 * PopularOptions.ResponseModel. It needs only the cookie and the device id.
 */
package com.dorvobex.api;

import com.dorvobex.models.PopularOptions;

public class PopularOptionsApiRequest extends AuthenticatedApiRequest<PopularOptions.ResponseModel> {
    public PopularOptionsApiRequest(String cookie, String deviceId) {
        super(cookie, deviceId);
    }

    @Override public Class getResponseClass() {
        return PopularOptions.ResponseModel.class;
    }

    @Override public String getApiMethodName() {
        return "dorvobex.popular.options";
    }

    /**
     * The method takes no parameters, so the body is an empty string rather than null.
     */
    @Override public String getPostBody() {
        return "";
    }
}
