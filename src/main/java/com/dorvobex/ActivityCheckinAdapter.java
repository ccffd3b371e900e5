/*
 * Binds check-ins to checkin_list_item rows, handing each row the image loader, date provider and
 * the user that was current when the adapter was built.
 */
package com.dorvobex;

import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.Checkin;
import com.dorvobex.user.User;
import com.dorvobex.views.CheckinListItem;

import java.util.Date;

public class ActivityCheckinAdapter extends CheckinAdapter {

	private final User currentUser;

	@Inject
	ActivityCheckinAdapter(ImageLoader imageLoader, Provider<Date> dateProvider, DorvoBexApplication application) {
		super(imageLoader, dateProvider);
		this.currentUser = application.getCurrentUser();
	}

	/**
	 * The row view must be a CheckinListItem, or the cast throws.
	 */
	@Override
	void populateView(Checkin checkin, View view) {
		((CheckinListItem) view).setCheckin(checkin, imageLoader, dateProvider, currentUser);	
	}

	@Override
	protected int getListItemResourceId() {
		return R.layout.checkin_list_item;
	}

}
