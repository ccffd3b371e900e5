/*
 * Caches the latest check-ins response and the latest tagged episode as JSON strings in the
 * "SavedActivity" shared preferences, which ActivityActivity also uses for its selected tab.
 * Readers parse the JSON with ApiResponse.MAPPER and return the success model, or null when
 * nothing is stored or parsing fails.
 */
package com.dorvobex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.inject.Inject;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.models.Checkins;
import com.dorvobex.show.Episode;

import java.io.IOException;

public class CachedDataManager {

	private static final String CHECKINS_PREF_KEY = "Checkins";
	private static final String LATEST_TAGGED_EPISODE_PREF_KEY = "LatestEpisode";
	private static final String SAVED_ACTIVITY_SHARED_PREFS = "SavedActivity";
	private SharedPreferences savedActivity;

	@Inject
	CachedDataManager(Context context) {
		savedActivity = context.getSharedPreferences(SAVED_ACTIVITY_SHARED_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Wipes every key in the file, including the tab ActivityActivity saves there.
	 */
	public void clear() {
		savedActivity.edit().clear().commit();
	}

	public Checkins getCachedCheckins() {
		String checkinsJson = savedActivity.getString(CHECKINS_PREF_KEY, null);
		Checkins checkins = null;
		if (checkinsJson != null) {
			try {
				// The stored string is a whole response body, as saved by setCachedCheckinsAsJson,
				// so it is read as a ResponseModel and unwrapped.
				checkins = ApiResponse.MAPPER.readValue(checkinsJson, Checkins.ResponseModel.class).getSuccessModel();
			} catch(IOException ignore) {
				// unreadable cache is treated as empty
			}
		}
		return checkins;
	}

	public void setCachedCheckinsAsJson(String checkinsJson) {
		savedActivity.edit().putString(CHECKINS_PREF_KEY, checkinsJson).commit();
	}
	
	public Episode getLatestTaggedEpisode() {
		String episodeJson = savedActivity.getString(LATEST_TAGGED_EPISODE_PREF_KEY, null);
		Episode episode = null;
		if (episodeJson != null) {
			try {
				episode = ApiResponse.MAPPER.readValue(episodeJson, Episode.ResponseModel.class).getSuccessModel();
			} catch(IOException ignore) {
				// unreadable cache is treated as empty
			}
		}
		return episode;
	}

	/**
	 * The write runs on a background task, so a getLatestTaggedEpisode call right after may still
	 * return the previous value.
	 */
	public void setLatestTaggedEpisodeJson(final String showWatchJson) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				savedActivity.edit().putString(LATEST_TAGGED_EPISODE_PREF_KEY, showWatchJson).commit();
				return null;
			}
		}.execute();
	}
}
