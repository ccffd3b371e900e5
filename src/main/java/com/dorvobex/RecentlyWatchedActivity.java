/*
 * Shows a paged list of a user's recent check-ins, with a loading dialog while it fetches. Because
 * the session cookie and device id arrive asynchronously from DorvoBexApplication, the fetcher,
 * footer view, adapter binding and first refresh are all set up inside that callback. When the
 * signed-in user owns the list, a long press asks for confirmation, then sends a delete request
 * and removes the row from the adapter.
 */
package com.dorvobex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.CheckinDeleteApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.Checkin;
import com.dorvobex.user.User;
import com.dorvobex.views.LoadMoreFooterView;

import roboguice.inject.InjectView;

public class RecentlyWatchedActivity extends BaseActivity {
    /**
     * Intent extra key for the id of the user whose check-ins are listed; intentFor writes it and
     * onCreate reads it.
     */
    public static final String USER_ID = "userId";

    @InjectView(R.id.recently_watched_list_view) ListView recentlyWatchedList;
    @InjectView(R.id.refresh_button) View refreshButton;
    @Inject private RecentlyWatchedCheckinAdapter adapter;
    @Inject ApiGateway apiGateway;
    @Inject DorvoBexApplication application;
    /**
     * Null until the current-user callback runs; it is built from that callback's cookie and
     * device id.
     */
    private RecentlyWatchedFetcher recentlyWatchedFetcher;
    private ProgressDialog progressDialog;
    /**
     * Also null until the current-user callback runs, so refresh must not be called before then.
     */
    LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_watched);

        HomeActivity.attachHomeActivityToLogo(this);

        // A String extra written by intentFor is Serializable, so this cast holds; if the extra is
        // missing, userId is null and the ownership check below is false, so no delete handler is
        // attached.
        final String userId = (String) getIntent().getSerializableExtra(USER_ID);
        // Disabled here; the button is then handed to LoadMoreFooterView together with the
        // fetcher.
        refreshButton.setEnabled(false);

        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public void onUser(User user, String cookie, String deviceId) {
                recentlyWatchedFetcher = new RecentlyWatchedFetcher(cookie, userId, deviceId);
                loadMoreFooterView =
                        new LoadMoreFooterView(RecentlyWatchedActivity.this, apiGateway, recentlyWatchedList, adapter, refreshButton, recentlyWatchedFetcher);
                recentlyWatchedList.setAdapter(adapter);
                recentlyWatchedList.setOnItemClickListener(new PushEpisodeActivity(RecentlyWatchedActivity.this, user));

                // Only the owner of the list may delete check-ins
                if (user.getUserId().equals(userId)) {
                    // Returning true from the handler consumes the long press, so it does not also
                    // count as an item click.
                    recentlyWatchedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                            final Checkin checkin = (Checkin) recentlyWatchedList.getItemAtPosition(position);

                            new AlertDialog.Builder(RecentlyWatchedActivity.this)
                                    .setTitle(R.string.confirm_delete_tag_title)
                                    .setMessage(R.string.confirm_delete_tag_message)
                                    .setNegativeButton(android.R.string.no, null)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, final int i) {
                                            apiGateway.makeRequest(new CheckinDeleteApiRequest(application.cookie,
                                                    checkin.getCheckinId(), deviceId), new StubApiResponseCallbacks(RecentlyWatchedActivity.this) {

                                            });
                                            // The row is removed right after the request is
                                            // issued, without waiting for its response.
                                            adapter.list.remove(checkin);
                                            // Needed so the ListView redraws without the removed
                                            // check-in.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).show();
                            return true;
                        }
                    });
                }

                // Called inside the callback because loadMoreFooterView only exists from this
                // point; the View argument is unused, so null is passed.
                refresh(null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    public void refresh(View refreshIcon) {
        // Shows an indeterminate dialog that the user can cancel; cancellation is handled by
        // ActivityFinishingOnCancelListener.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true, new ActivityFinishingOnCancelListener(this));
        loadMoreFooterView.refresh(new FetcherCallback() {
            @Override
            public void onComplete() {
                // The dialog is only dismissed here, once the footer view reports that the fetch
                // completed.
                progressDialog.dismiss();
            }
        });
    }

    public static void start(Context context, String userId) {
        Intent intent = intentFor(context, userId);
        context.startActivity(intent);
    }

    /**
     * Builds an explicit intent carrying the user id under USER_ID, which onCreate reads back.
     */
    public static Intent intentFor(Context context, String userId) {
        Intent intent = new Intent(context, RecentlyWatchedActivity.class);
        intent.putExtra(USER_ID, userId);
        return intent;
    }
}
