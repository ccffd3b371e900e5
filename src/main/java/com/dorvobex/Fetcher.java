/*
 * Accumulates paged list results from an authenticated API into one growing list. A subclass
 * supplies createApiRequest; fetchItems calls the callback's onStart and sends the request, and
 * FetcherApiCallbacks.onSuccess merges the page into list, records totalCount and the last
 * Fetchable, advances offset and passes the callback a Fetchable holding a copy of everything so
 * far. reset clears the list and paging state, so calling it before a fetch restarts from the
 * first page.
 */
package com.dorvobex;

import android.app.Activity;

import com.google.inject.internal.Lists;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.ResponseModel;

import java.io.Serializable;
import java.util.List;

public abstract class Fetcher<RM extends ResponseModel<? extends Fetcher.Fetchable>, M> implements Serializable {
    public static final int PAGE_SIZE = 20;
    protected final String cookie;
    protected final String deviceId;

    protected List<M> list = Lists.newArrayList();
    /**
     * -1 means no page has arrived yet, which hasData tests; reset restores it.
     */
    protected int totalCount = -1;
    protected int offset;
    /**
     * When true, each new page is inserted before the items already held.
     */
    protected boolean prependItems;

    protected Fetchable fetchable;

    public Fetcher(String cookie, String deviceId) {
        this.cookie = cookie;
        this.deviceId = deviceId;
        reset();
    }

    public boolean hasData() {
        return totalCount >= 0;
    }

    public List<M> getItems() {
        return list;
    }

    public int getPageSize() {
        return Fetcher.PAGE_SIZE;
    }

    public boolean hasMore() {
        // True while every page so far came back full, including before the first. Example: 40
        // items after two pages gives true; after a third page that came back empty, false.
        return list.size() == offset;
    }

    public void reset() {
        totalCount = -1;
        offset = 0;
        list.clear();
    }

    protected abstract AuthenticatedApiRequest<RM> createApiRequest(Activity context);

    public void fetchItems(Activity context, ApiGateway apiGateway, FetcherCallback<M> callback) {
        // onStart runs before the request is sent.
        callback.onStart();
        apiGateway.makeRequest(createApiRequest(context), new FetcherApiCallbacks(context, callback));
    }

    public Fetchable getFetchable() {
        return fetchable;
    }

    protected class FetcherApiCallbacks extends StubApiResponseCallbacks<RM> {
        private FetcherCallback callback;

        protected FetcherApiCallbacks(Activity context, FetcherCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onSuccess(ApiResponse<RM> response) {
            Fetchable listModel = response.getPayload().getSuccessModel();
            fetchable = listModel;
            // The last page's model is kept in fetchable and its total in totalCount.
            totalCount = listModel.getTotalCount();
            if (prependItems) {
                list.addAll(0, listModel.getItems());
            } else {
                list.addAll(listModel.getItems());
            }

            // hand the callback a copy of all items fetched so far
            listModel.setItems(Lists.newArrayList(list));

            // offset grows by PAGE_SIZE even for a short page: 20 items then 7 leaves 27 in list
            // and offset at 40, so hasMore turns false. It advances before the callback, so a
            // fetch started there requests the next page.
            offset += getPageSize();
            callback.onSuccess(listModel, response);
        }

        @Override
        public void onComplete() {
            callback.onComplete();
        }
    }

    /**
     * A page model giving its items and total; setItems lets Fetcher swap a page's items for the
     * accumulated copy.
     */
    public interface Fetchable<Individual> {
        public List<Individual> getItems();
        public int getTotalCount();

        void setItems(List<Individual> individuals);
    }
}
