/*
 * Loads profile details for one user id through "dorvobex.profile.details", typed as
 * ProfileDetails.Response.
 */
package com.dorvobex.api;

import com.dorvobex.models.ProfileDetails;

public class ProfileDetailsRequest extends AuthenticatedApiRequest<ProfileDetails.Response> {

    private String userId;

    public ProfileDetailsRequest(String cookie, String userId, String deviceId) {
        super(cookie, deviceId);
        this.userId = userId;
    }

    /**
     * Unlike most sibling requests, this return type is parameterised to match the class's type
     * argument.
     */
    @Override
    public Class<ProfileDetails.Response> getResponseClass() {
        return ProfileDetails.Response.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.profile.details";
    }

    @Override
    public String getPostBody() {
        // The body holds only user_id.
        return new PostParams()
                .add("user_id", userId)
                .toString();
    }
}
