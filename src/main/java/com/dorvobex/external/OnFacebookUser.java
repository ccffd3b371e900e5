/*
 * Receives the user fetched by FacebookWrapper.getUser; RealFacebookWrapper passes null when the
 * fetch fails.
 */
package com.dorvobex.external;

public interface OnFacebookUser {
	void onFacebookUser(FacebookUser facebookUser);
}
