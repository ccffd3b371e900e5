/*
 * Hooks for Fetcher.fetchItems with empty defaults, so subclasses override only the ones they
 * need.
 */
package com.dorvobex;

import com.dorvobex.api.ApiResponse;

public abstract class FetcherCallback<Individual> {
    public void onStart() {

    }

    public void onSuccess(Fetcher.Fetchable<Individual> fetchable, ApiResponse response) {

    }

    public void onComplete() {

    }
}
