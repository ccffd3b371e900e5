/*
 * Base adapter for check-in lists, holding the image loader and date provider that subclasses pass
 * to each row.
 */
package com.dorvobex;

import com.google.inject.Provider;
import com.dorvobex.models.Checkin;

import java.util.Date;

abstract class CheckinAdapter extends BaseListAdapter<Checkin>{

    ImageLoader imageLoader;
	Provider<Date> dateProvider;

	CheckinAdapter(ImageLoader imageLoader, Provider<Date> dateProvider) {
		this.imageLoader = imageLoader;
		this.dateProvider = dateProvider;
	}

}
