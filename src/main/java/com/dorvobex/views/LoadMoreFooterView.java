/*
 * Puts the load-more control below a ListView's rows. The superclass constructor stores its
 * arguments and then calls createView, which inflates the footer layout, wires it through
 * addLoadMore and attaches it as the list footer.
 */
package com.dorvobex.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorvobex.BaseListAdapter;
import com.dorvobex.Fetcher;
import com.dorvobex.api.ApiGateway;

public class LoadMoreFooterView extends LoadMoreView
{

	public LoadMoreFooterView(Activity activity, ApiGateway apiClient, ListView listView, BaseListAdapter adapter, View refreshNowButton, Fetcher fetcher, int footerLayoutId)
	{
		super(activity, apiClient, listView, adapter, refreshNowButton, fetcher, footerLayoutId);
	}

	public LoadMoreFooterView(Activity activity, ApiGateway apiClient, ListView listView, BaseListAdapter adapter, View refreshNowButton, Fetcher fetcher)
	{
		super(activity, apiClient, listView, adapter, refreshNowButton, fetcher);
	}

	@Override
	protected void createView()
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflating with a null parent leaves the view unattached, and addFooterView below is what
		// puts it into the list.
		View v = inflater.inflate(footerLayoutId, null);
		addLoadMore(v);
		listView.addFooterView(v);
	}

}
