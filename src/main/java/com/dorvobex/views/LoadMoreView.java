/*
 * Drives a clickable footer that pulls items through a Fetcher and pushes them into a list
 * adapter. The constructor stores its collaborators and then calls createView, whose subclass must
 * call addLoadMore to build the click listener. refresh resets the fetcher and reuses that same
 * listener. An optional FetcherCallback receives the start, success and complete events and is
 * dropped once a fetch completes.
 */
package com.dorvobex.views;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorvobex.BaseListAdapter;
import com.dorvobex.Fetcher;
import com.dorvobex.FetcherCallback;
import com.dorvobex.R;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;

abstract public class LoadMoreView
{

	protected final Activity activity;
	protected final ApiGateway apiGateway;
	protected final ListView listView;
	protected final BaseListAdapter adapter;
	protected View refreshButton;
	protected final int footerLayoutId;
	protected View.OnClickListener clickListener;
	protected final Fetcher fetcher;
	/**
	 * Set only by refresh and set back to null in onComplete, so it hears just the fetch it
	 * started.
	 */
	protected FetcherCallback fetcherCallback;
	/**
	 * Makes the next successful fetch call notifyDataSetInvalidated instead of
	 * notifyDataSetChanged, and is cleared after that success.
	 */
	protected boolean isRefresh = false;

	View interior;
	View loadMoreText;
	View loadMoreProgressBar;

	public LoadMoreView(Activity activity, ApiGateway apiGateway, ListView listView, BaseListAdapter adapter, View refreshNowButton, Fetcher fetcher)
	{
		this(activity, apiGateway, listView, adapter, refreshNowButton, fetcher, R.layout.list_footer);
	}

	public LoadMoreView(Activity activity, ApiGateway apiGateway, ListView listView, BaseListAdapter adapter, View refreshNowButton, Fetcher fetcher, int footerLayoutId)
	{
		this.activity = activity;
		this.apiGateway = apiGateway;
		this.listView = listView;
		this.adapter = adapter;
		this.refreshButton = refreshNowButton;
		this.fetcher = fetcher;
		this.footerLayoutId = footerLayoutId;

		// Runs after every field above is assigned, so createView can use them, but a subclass's
		// own field initialisers have not run yet.
		createView();
	}

	protected abstract void createView();

	public void refresh(FetcherCallback fetcherCallback)
	{
		this.fetcherCallback = fetcherCallback;
		this.isRefresh = true;
		fetcher.reset();
		// Requires addLoadMore to have run, because clickListener is only created there; the
		// listener never reads its view argument, so null is fine.
		clickListener.onClick(null);
	}

	public void setRefreshButton(View refreshButton)
	{
		this.refreshButton = refreshButton;
	}

	protected void addLoadMore(final View footer)
	{
		interior = footer.findViewById(R.id.list_footer_interior);
		loadMoreText = interior.findViewById(R.id.load_more_text);
		loadMoreProgressBar = interior.findViewById(R.id.load_more_progress_bar);
		clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blocks further taps on the footer until onComplete enables it again.
				interior.setEnabled(false);
				fetcher.fetchItems(activity, apiGateway, new FetcherCallback<Object>()
				{

					@Override
					public void onStart()
					{
						setProgressVisibility(true);
						if (refreshButton != null)
							refreshButton.setEnabled(false);
						if (fetcherCallback != null)
							fetcherCallback.onStart();
					}

					@Override
					public void onSuccess(Fetcher.Fetchable<Object> result, ApiResponse response)
					{
						adapter.setList(result.getItems());
						if (isRefresh)
							adapter.notifyDataSetInvalidated();
						else {
							adapter.notifyDataSetChanged();
						}
						if (fetcherCallback != null)
							fetcherCallback.onSuccess(result, response);

						isRefresh = false;
					}

					@Override
					public void onComplete()
					{
						interior.setEnabled(true);
						if (refreshButton != null)
							refreshButton.setEnabled(true);
						setProgressVisibility(false);
						updateVisibility();
						if (fetcherCallback != null)
							fetcherCallback.onComplete();
						// Cleared so that a later plain footer tap does not notify the refresh
						// caller again.
						fetcherCallback = null;
					}

					private void setProgressVisibility(boolean value)
					{
						loadMoreProgressBar.setVisibility(value ? View.VISIBLE : View.GONE);
						loadMoreText.setVisibility(value ? View.GONE : View.VISIBLE);
					}
				});
			}
		};
		interior.setOnClickListener(clickListener);
		updateVisibility();
	}

	public void updateVisibility()
	{
		// Shown only when the fetcher reports more items and already holds at least one, so an
		// empty result hides the footer even if hasMore is true.
		interior.setVisibility(fetcher.hasMore() && !fetcher.getItems().isEmpty() ? View.VISIBLE : View.GONE);
	}

}
