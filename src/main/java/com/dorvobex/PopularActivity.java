/*
 * Shows popular shows, with Everyone and Friends tabs and a selectable time frame. The
 * current-user callback creates the PopularGetFetcher and LoadMoreFooterView, then fetches the
 * time-frame options. When the options arrive, the label is set, the footer is shown and the first
 * refresh runs. The tabs and the time-frame dialog change the fetcher's parameters and call
 * refresh again. fetcher, loadMoreFooterView and progressDialog are all created inside these
 * callbacks, so refresh depends on fetchOptions having run first.
 */
package com.dorvobex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.PopularOptionsApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.PopularOptions;
import com.dorvobex.models.Show;
import com.dorvobex.user.User;
import com.dorvobex.views.LoadMoreFooterView;

import roboguice.inject.InjectView;

public class PopularActivity extends BaseActivity implements Refreshable {
    @Inject
    ApiGateway apiGateway;
    @Inject
    PopularShowsAdapter adapter;
    @Inject
    DorvoBexApplication application;
    @InjectView(R.id.popular_list_view)
    ListView popularListView;
    @InjectView(R.id.time_frame_text)
    TextView timeFrameTextView;

    @InjectView(R.id.friends_tab)
    View friendsTab;

    @InjectView(R.id.empty_item_text)
    TextView emptyItemTextView;

    @InjectView(R.id.empty_item)
    View emptyItemView;

    @InjectView(R.id.popular_footer)
    View popularFooterView;

    @InjectView(R.id.everyone_tab)
    View everyoneTab;

    /**
     * Loaded by fetchOptions. It provides the dialog's labels, the selected index and the
     * parameter sent for each time frame.
     */
    private PopularOptions popularOptions;

    private PopularGetFetcher fetcher;

    /**
     * Supplied through setRefreshButton, which also forwards it to the footer view.
     */
    private View refreshButton;

    /**
     * Shared by fetchOptions and refresh, so the first load reuses the dialog opened for the
     * options request.
     */
    private ProgressDialog progressDialog;

    private LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popular);
        emptyItemTextView.setText(R.string.no_activity);

        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public void onUser(User currentUser, String cookie, String deviceId) {
                fetcher = new PopularGetFetcher(cookie, deviceId);
                // Built here because the fetcher needs the cookie and device id. The extra layout
                // argument is a footer spacer.
                loadMoreFooterView = new LoadMoreFooterView(PopularActivity.this, apiGateway, popularListView, adapter, refreshButton, fetcher, R.layout.list_view_footer_spacer);

                popularListView.setAdapter(adapter);
                popularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Rows are Show items, and a tap opens that show.
                        Show show = (Show) adapterView.getAdapter().getItem(i);
                        ShowActivity.start(PopularActivity.this, show);
                    }
                });
                // Called after the footer view exists, because its success handler calls refresh,
                // which uses loadMoreFooterView.
                fetchOptions(cookie);
            }
        });

        friendsTab.setSelected(false);
        friendsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter switches its description wording, and the fetcher is reset before
                // the new filter is set. refresh then reloads under that filter. The Everyone tab
                // below mirrors this with false.
                adapter.setFriendsOnly(true);
                fetcher.reset();
                fetcher.setFriendsOnly(true);
                refresh(null);
                friendsTab.setSelected(true);
                everyoneTab.setSelected(false);
            }
        });

        everyoneTab.setSelected(true);
        everyoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setFriendsOnly(false);
                fetcher.reset();
                fetcher.setFriendsOnly(false);
                refresh(null);
                everyoneTab.setSelected(true);
                friendsTab.setSelected(false);
            }
        });

    }


    private void fetchOptions(String cookie) {
        // Cancelable, and kept in the field so refresh can tell whether it is still showing.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);

        PopularOptionsApiRequest request = new PopularOptionsApiRequest(cookie, deviceId);
        apiGateway.makeRequest(request, new StubApiResponseCallbacks<PopularOptions.ResponseModel>(this) {
            @Override
            public void onSuccess(ApiResponse<PopularOptions.ResponseModel> apiResponse) {
                PopularActivity.this.popularOptions = apiResponse.getPayload().getSuccessModel();
                timeFrameTextView.setText(popularOptions.getSelectedOption().getLabel());
                popularFooterView.setVisibility(View.VISIBLE);
                refresh(null);
            }

        });
    }


    @Override
    public void refresh(View refreshButton) {
        emptyItemView.setVisibility(View.GONE);

        // Avoids stacking a second dialog when one is already open, for example during the first
        // load that follows fetchOptions.
        if (! progressDialog.isShowing())
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);

        loadMoreFooterView.refresh(new FetcherCallback() {
            @Override
            public void onSuccess(Fetcher.Fetchable fetchable, ApiResponse apiResponse) {
                // The "no activity" placeholder appears only when the fetch returns no items. It
                // is hidden again at the start of every refresh.
                emptyItemView.setVisibility(fetchable.getItems().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void setRefreshButton(View refreshButton) {
        loadMoreFooterView.setRefreshButton(refreshButton);
        this.refreshButton = refreshButton;
    }

    public void onPopularFooterClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // getSelected preselects the current time frame.
        builder.setSingleChoiceItems(popularOptions.getLabels(), popularOptions.getSelected(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped index into getLabels is also used to index getOptions, so the two
                // must be in the same order.
                final PopularOptions.PopularOption popularOption = popularOptions.getOptions().get(item);
                fetcher.setTimeFrame(popularOption.getParam());

                refresh(null);
                timeFrameTextView.setText(popularOption.getLabel());
                dialog.dismiss();
                // Stored so the next time the dialog opens, it preselects this choice.
                popularOptions.setSelected(item);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
