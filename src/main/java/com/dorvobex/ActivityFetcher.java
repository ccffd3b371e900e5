/*
 * Fetcher for check-in activity whose filter can change between loads; each request is built from
 * the cookie, device id, current filter and offset.
 */
package com.dorvobex;

import android.app.Activity;

import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.CheckinActivityApiRequest;
import com.dorvobex.models.Checkin;
import com.dorvobex.models.Checkins;

public class ActivityFetcher extends Fetcher<Checkins.ResponseModel, Checkin> {

	private String filter;

	public ActivityFetcher(String cookie, String filter, String deviceId) {
		super(cookie, deviceId);
		this.filter = filter;
	}

	/**
	 * Returns this for chaining; only requests created afterwards use the new filter.
	 */
	public ActivityFetcher setFilter(String filter) {
		this.filter = filter;
		return this;
	}

	@Override protected AuthenticatedApiRequest<Checkins.ResponseModel> createApiRequest(Activity activity) {
		return new CheckinActivityApiRequest(cookie, filter, offset, deviceId);
	}

}
