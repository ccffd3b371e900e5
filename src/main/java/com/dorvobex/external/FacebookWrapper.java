/*
 * Abstracts a Facebook login session: authorizing with a dialog listener, forwarding activity
 * results, reading the token and validity, logging out, and fetching the user asynchronously
 * through OnFacebookUser.
 */
package com.dorvobex.external;

import android.app.Activity;
import android.content.Intent;

import com.facebook.android.Facebook;

public interface FacebookWrapper {
	
	public void authorize(final Activity activity, final Facebook.DialogListener dialogListener);

	public void logOut();

	public String getAccessToken();
	
	public boolean isSessionValid();

	public void getUser(OnFacebookUser onFacebookUser);

	public void authorizeCallback(int requestCode, int resultCode, Intent data);
}
