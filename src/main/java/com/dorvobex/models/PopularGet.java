/*
 * Popular shows as a plain list that also serves as a Fetcher.Fetchable, exposing itself as its
 * own item list.
 */
package com.dorvobex.models;

import com.dorvobex.Fetcher;

import java.util.ArrayList;
import java.util.List;

public class PopularGet extends ArrayList<Show> implements Fetcher.Fetchable<Show> {

    @Override
    public int getTotalCount() {
        return -1; // there is no total given.
    }

    @Override
    public List<Show> getItems() {
        return this;
    }

    @Override
    public void setItems(List<Show> showList) {
        // Emptying first makes the list hold exactly the given shows afterwards.
        clear();
        addAll(showList);
    }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<PopularGet> { }
}
