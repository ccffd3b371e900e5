/*
 * Singleton FacebookWrapper over the Facebook SDK object. It persists the access token and expiry
 * in a private "facebook" preferences file, restoring them at construction and saving them after a
 * successful authorization. Both steps are posted to a Handler on the calling thread's Looper, so
 * they run later rather than inline, and the token may not be restored yet right after
 * construction. The /me user is cached after the first successful fetch until logOut.
 */
package com.dorvobex.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.dorvobex.DorvoBexApplication;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.env.Build;

import java.io.IOException;

@Singleton
public class RealFacebookWrapper implements FacebookWrapper {

	private Context context;

	private Facebook facebook;

	/**
	 * Cached user, written and read on the AsyncTask background thread and cleared by logOut.
	 */
	private FacebookUser facebookUser;

	public static final String[] PERMISSIONS = new String[] { "publish_stream", "offline_access", "email" };

	public static final String FACEBOOK = "facebook";
	public static final String TOKEN = "token";
	public static final String EXPIRES = "expires";

	/**
	 * Set by injection after construction or by the three-argument constructor. authorize
	 * dereferences it, so it must be set before authorize runs.
	 */
	@Inject
	DorvoBexApplication application;

	@Inject
	public RealFacebookWrapper(Context context) {
		this(context, new Facebook("YOUR_FACEBOOK_APP_ID"));
	}

	public RealFacebookWrapper(Context context, Facebook facebook) {
		this.context = context;
		this.facebook = facebook;
		// Only posts the restore, so the saved token lands once the Handler runs it.
		restore();
	}

	public RealFacebookWrapper(Context context, Facebook facebook, DorvoBexApplication application) {
		this(context, facebook);
		this.application = application;
	}

	@Override
	public void authorize(final Activity activity, final Facebook.DialogListener listener) {
		// Launch tracking for Facebook is sent only in production builds.
		if (Build.Env.PRODUCTION.equals(application.getBuild().getEnv())) {
			new Amobee(application).trackFB();
		}

		// The wrapper saves the session before the caller's listener sees completion; the other
		// callbacks are forwarded unchanged.
		Facebook.DialogListener listenerWrapper = new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				save();
				listener.onComplete(values);
			}

			@Override
			public void onFacebookError(FacebookError e) {
				listener.onFacebookError(e);
			}

			@Override
			public void onError(DialogError e) {
				listener.onError(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

		};
		facebook.authorize(activity, PERMISSIONS, -1, listenerWrapper);
	}

	@Override
	public void logOut() {
		// The cache is cleared before logout, so even if logout throws, the next getUser fetches
		// again.
		facebookUser = null;
		try {
			facebook.logout(context);
		} catch (IOException e) {
			Log.i(FacebookWrapper.class.getName(), "Error logging out from Facebook", e);
		}
	}

	@Override
	public String getAccessToken() {
		return facebook.getAccessToken();
	}

	@Override
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public boolean isSessionValid() {
		return facebook.isSessionValid();
	}

	@Override
	public void getUser(final OnFacebookUser callback) {
		new AsyncTask<Void, Void, FacebookUser>() {

			@Override
			protected FacebookUser doInBackground(Void... params) {
				// A cached user is returned without a network request.
				if (facebookUser != null) {
					return facebookUser;
				}

				FacebookUser result = null;

				try {
					String meResponse = facebook.request("me");
					// A failure in either the request or the parse leaves result null and the
					// cache untouched, so the callback receives null and the next call retries.
					result = ApiResponse.MAPPER.readValue(meResponse, FacebookUser.class);
					facebookUser = result;
				} catch (Exception e) {
					Log.i(FacebookWrapper.class.getName(), "Error deserializing facebook response", e);
				}

				return result;
			}

			@Override
			protected void onPostExecute(FacebookUser user) {
				// Runs on the UI thread; user may be null.
				callback.onFacebookUser(user);
			}

		}.execute();
	}

	/**
	 * Writes whatever token and expiry the SDK holds when the posted runnable runs, not when save
	 * is called.
	 */
	public void save() {
		new Handler().post(new Runnable() {

			public void run() {
				context.getSharedPreferences(FACEBOOK, Context.MODE_PRIVATE).edit()
						.putString(TOKEN, facebook.getAccessToken())
						.putLong(EXPIRES, facebook.getAccessExpires()).commit();
			}
		});
	}

	public void restore() {
		new Handler().post(new Runnable() {

			public void run() {
				SharedPreferences savedSession = context.getSharedPreferences(FACEBOOK, Context.MODE_PRIVATE);
				facebook.setAccessToken(savedSession.getString(TOKEN, null));
				// When nothing was saved, the token restores as null and the expiry as 0.
				facebook.setAccessExpires(savedSession.getLong(EXPIRES, 0));
			}
		});
	}

}
