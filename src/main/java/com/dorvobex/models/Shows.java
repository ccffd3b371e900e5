/*
 * A list of shows that acts as its own Fetchable item list.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Shows extends ArrayList<Show> implements Fetcher.Fetchable<Show> {

	@JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

    @Override
    public int getTotalCount() {
    	// Reports the current size as the total, unlike PopularGet, which has none and returns -1.
    	return this.size();
    }

	@Override
	public List<Show> getItems() {
		return this;
	}

	@Override
	public void setItems(List<Show> showList) {
        // Clearing first makes the list hold exactly the given shows.
        clear();
        addAll(showList);
	}

	public static class ResponseModel extends com.dorvobex.models.ResponseModel<Shows> { }
}
