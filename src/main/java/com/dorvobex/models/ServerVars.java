/*
 * Tuning values sent by the server: ID length and retry limits, a trial-try counter, and interval
 * and start-time settings for the two catalog kinds keyed sp2 and sp3. Each field starts with a
 * built-in default that a parsed key overrides. store writes the whole object as JSON into
 * SharedPreferences and from reads it back, so the values outlive the process.
 */
package com.dorvobex.models;

import android.content.SharedPreferences;

import com.dorvobex.api.ApiResponse;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ServerVars implements Serializable {

	private int maxIdTries = 3;
	private int maxIdLength = DEFAULT_MAX_ID_LENGTH;
	private int sp2Interval = 4;
	private int sp2StartTime = 8;
	private int sp3Interval = 2;
	private int sp3StartTime = 4;
	private int numTrialTries = 3;

	@JsonAnySetter
	public void ignoredField(String propertyName, Object value) { }

	public static final int DEFAULT_MAX_ID_LENGTH = 16;

	@JsonProperty("max_id_length")
	public int getMaxIdLength() {
		return maxIdLength;
	}

	@JsonProperty("max_id_length")
	public ServerVars setMaxIdLength(int value) {
		maxIdLength = value;
		return this;
	}

	@JsonProperty("max_id_tries")
	public int getMaxIdTries() {
		return maxIdTries;
	}

	@JsonProperty("max_id_tries")
	public ServerVars setMaxIdTries(int value) {
		maxIdTries = value;
		return this;
	}

	@JsonProperty("num_trial_tries")
	public int getNumTrialTries() {
		return numTrialTries;
	}

	@JsonProperty("num_trial_tries")
	public ServerVars setNumTrialTries(int value) {
		numTrialTries = value;
		return this;
	}

	/**
	 * Lowers the count by one per call with no lower limit, so from 0 it becomes -1; only store
	 * persists the change.
	 */
	public ServerVars decrementTries() {
		numTrialTries--;
		return this;
	}

	/**
	 * The JSON keys are bound on the accessors, so sp2 keys feed the back-catalog methods and sp3
	 * keys the realtime-catalog ones.
	 */
	@JsonProperty("sp2_interval")
	public int getBackCatalogInterval() {
		return sp2Interval;
	}

	@JsonProperty("sp2_interval")
	public ServerVars setBackCatalogInterval(int value) {
		sp2Interval = value;
		return this;
	}

	@JsonProperty("sp2_start_time")
	public int getBackCatalogStartTime() {
		return sp2StartTime;
	}

	@JsonProperty("sp2_start_time")
	public ServerVars setBackCatalogStartTime(int value) {
		sp2StartTime = value;
		return this;
	}

	@JsonProperty("sp3_interval")
	public int getRealtimeCatalogInterval() {
		return sp3Interval;
	}

	@JsonProperty("sp3_interval")
	public ServerVars setRealtimeCatalogInterval(int value) {
		sp3Interval = value;
		return this;
	}

	@JsonProperty("sp3_start_time")
	public int getRealtimeCatalogStartTime() {
		return sp3StartTime;
	}

	@JsonProperty("sp3_start_time")
	public ServerVars setRealtimeCatalogStartTime(int value) {
		sp3StartTime = value;
		return this;
	}

	public void store(SharedPreferences prefs) {
		try {
			// Saves under key "serverVars" with commit, which writes synchronously; a
			// serialization IOException is swallowed, leaving the stored value as it was.
			prefs.edit()
				.putString("serverVars", ApiResponse.MAPPER.writeValueAsString(this))
				.commit();

		} catch (IOException e) {

		}
	}

	public static ServerVars from(SharedPreferences prefs) {
		ServerVars serverVars;
		try {
			// The "{}" fallback parses to an object holding every default, and stored JSON that
			// cannot be read also falls back to a fresh default object.
			String value = prefs.getString("serverVars", "{}");
			serverVars = ApiResponse.MAPPER.readValue(value, ServerVars.class);
		} catch (IOException e) {
			serverVars = new ServerVars();
		}
		return serverVars;
	}

	public static class ResponseModel extends com.dorvobex.models.ResponseModel<ServerVars> { }
}
