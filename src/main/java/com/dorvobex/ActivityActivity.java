/*
 * Shows a list of check-ins filtered by tab, first from a cached copy and then from the network.
 * onCreate restores the saved tab. Once the application supplies the user, cookie and device id,
 * it builds the fetcher and load-more footer, shows any cached check-ins and calls refresh.
 * refresh reloads through the footer with the selected tab as filter, and a successful load
 * replaces the cache and saves the tab.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.models.Checkin;
import com.dorvobex.models.Checkins;
import com.dorvobex.user.User;
import com.dorvobex.util.Graphics;
import com.dorvobex.views.ActivityTabs;
import com.dorvobex.views.LoadMoreFooterView;

import java.util.List;

import roboguice.inject.InjectView;

public class ActivityActivity extends BaseActivity implements Refreshable {

	/**
	 * Filter values passed to ActivityFetcher and stored under ACTIVE_TAB; FRIENDS is the default
	 * when no tab has been saved.
	 */
	public static final String EVERYONE = "everyone";
	public static final String FRIENDS = "friends";
	public static final String ACTIVE_TAB = "ActiveTab";
	/**
	 * Same file name CachedDataManager opens, so its clear() also removes the saved tab.
	 */
	public static final String SAVED_ACTIVITY_SHARED_PREFS = "SavedActivity";

    @InjectView(R.id.checkin_activity) private ListView listView;
    @Inject private ActivityCheckinAdapter adapter;
    @InjectView(R.id.activity_tabs) private ActivityTabs activityTabs;
    private ActivityFetcher activityFetcher;
    @Inject private ApiGateway apiGateway;
    LoadMoreFooterView loadMoreFooterView;
    @Inject private CachedDataManager cachedDataManager;
    @Inject private DorvoBexApplication application;
	@InjectView(R.id.checkin_activity_add_friends) private View checkinActivityAddFriends;
    private View refreshButton;
	private SharedPreferences savedActivity;

	public static Intent intentFor(Context context) {
        return new Intent(context, ActivityActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        Graphics.fixAlphaBanding(this);
        
        activityTabs.setOnTabSelectionListener(new ActivityTabs.OnTabSelectionListener() {
            @Override public void onTabSelected(String activeTab) {
            	refresh(null);
            }
        });

        savedActivity = getSharedPreferences(SAVED_ACTIVITY_SHARED_PREFS, Context.MODE_PRIVATE);
        // Reads the saved tab off the main thread and selects it in onPostExecute, with FRIENDS
        // chosen when nothing is stored.
        new AsyncTask<Void, Void, String>() {
        	@Override
        	protected String doInBackground(Void... voids) {
        		return savedActivity.getString(ACTIVE_TAB, FRIENDS);
        	}
        	@Override
        	protected void onPostExecute(String activeTab) {
        		activityTabs.setSelectedTab(activeTab);
        	}
        }.execute();

        // activityFetcher and loadMoreFooterView are assigned only here, and refresh and
        // setRefreshButton dereference them, so those calls need this callback to have run first.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
			public void onUser(User user, String cookie, String deviceId) {
				listView.setOnItemClickListener(new PushEpisodeActivity(ActivityActivity.this, user));
				activityFetcher = new ActivityFetcher(cookie, FRIENDS, deviceId);
				loadMoreFooterView = new LoadMoreFooterView(ActivityActivity.this, apiGateway, listView, adapter, refreshButton, activityFetcher);
				listView.setAdapter(adapter);
				new AsyncTask<Void, Void, Checkins>() {
					@Override protected Checkins doInBackground(Void... params) {
						return cachedDataManager.getCachedCheckins();
					}
					@Override
					protected void onPostExecute(Checkins cachedCheckins) {
						if (cachedCheckins != null) {
							setAddFriendsVisibility(cachedCheckins);
							adapter.setList(cachedCheckins);
						    adapter.notifyDataSetChanged();		            
						}
						refresh(null);
					}
				}.execute();				
			}
		});
    }

    public void addFriends(View button) {
    	startActivity(new Intent(this, FindFriendsActivity.class));
    }

    private void setAddFriendsVisibility(List<Checkin> checkins) {
    	checkinActivityAddFriends.setVisibility(checkins.isEmpty() ? View.VISIBLE : View.GONE);
    }

	@Override
	public void refresh(View refreshButton) {
		
		// The filter is set before the footer builds its request, because ActivityFetcher reads it
		// only when creating the request.
		activityFetcher.setFilter(activityTabs.getSelectedTab());

		if (!isFinishing()) {

			// Indeterminate and cancelable; onComplete dismisses it unless the activity is
			// finishing by then.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
			
			loadMoreFooterView.refresh(new FetcherCallback() {
				public void onSuccess(Fetcher.Fetchable fetchable, ApiResponse apiResponse) {
					// The raw response body becomes the cache, and the tab saved is the one
					// selected when the response arrives.
					cachedDataManager.setCachedCheckinsAsJson(apiResponse.getResponseBody());
					savedActivity.edit().putString(ACTIVE_TAB, activityTabs.getSelectedTab()).commit();
					setAddFriendsVisibility(fetchable.getItems());
				}
				public void onComplete() {
					if (!isFinishing()) {
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void setRefreshButton(View refreshButton) {
		loadMoreFooterView.setRefreshButton(refreshButton);
		this.refreshButton = refreshButton;
	}

}
