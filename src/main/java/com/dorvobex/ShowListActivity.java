/*
 * Paged list of shows whose source is a fetcher passed in the intent. The fetcher must also be a
 * TitledFetcher, because the title bar text comes from it, while the list heading comes from a
 * string resource id. All fetching and paging go through LoadMoreFooterView, which is bound to the
 * list, adapter and refresh button. Tapping a row opens ShowActivity for that show.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.models.Show;
import com.dorvobex.models.Shows;
import com.dorvobex.views.LoadMoreFooterView;

import roboguice.inject.InjectView;

public class ShowListActivity extends BaseActivity {
    public static final String FETCHER_INTENT_KEY = "show_fetcher";
    public static final String LIST_TITLE_INTENT_KEY = "list_title";

    @InjectView(R.id.show_list_view) ListView showList;
    @InjectView(R.id.refresh_button) View refreshButton;
    @InjectView(R.id.list_title) TextView listTitle;
    @InjectView(R.id.title_bar_text_view) TextView titleBarTextView;
    @Inject ApiGateway apiGateway;
    @Inject DorvoBexApplication application;
    @Inject ShowsAdapter adapter;
    private ProgressDialog progressDialog;
    private LoadMoreFooterView loadMoreFooterView;

    public static void start(Context context, Fetcher<Shows.ResponseModel, Show> showFetcher, int listTitleStringId) {
        Intent intent = intentFor(context, showFetcher, listTitleStringId);
        context.startActivity(intent);
    }

    /**
     * Stores the fetcher as an intent extra (it is read back with getSerializableExtra) along with
     * the resource id of the list heading.
     */
    public static Intent intentFor(Context context, Fetcher<Shows.ResponseModel, Show> showFetcher, int listTitleStringId) {
        Intent intent = new Intent(context, ShowListActivity.class);
        intent.putExtra(FETCHER_INTENT_KEY, showFetcher);
        intent.putExtra(LIST_TITLE_INTENT_KEY, listTitleStringId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_list);

        // Disabled before the footer view is built; the button is then handed to the footer view.
        refreshButton.setEnabled(false);

        // This is an unchecked cast from the raw Fetcher type read out of the intent.
        final Fetcher<Shows.ResponseModel, Show> showFetcher = (Fetcher) getIntent().getSerializableExtra(FETCHER_INTENT_KEY);

        // The heading resource id defaults to 0 when the extra is absent.
        listTitle.setText(getIntent().getIntExtra(LIST_TITLE_INTENT_KEY, 0));
        // If the fetcher is not a TitledFetcher, this cast throws a ClassCastException.
        titleBarTextView.setText(((TitledFetcher) showFetcher).getListTitle());
        loadMoreFooterView = new LoadMoreFooterView(this, apiGateway, showList, adapter, refreshButton, showFetcher);

        showList.setAdapter(adapter);
        showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks up the tapped row through the adapter attached to the list view, then
                // opens that show's detail screen.
                ShowActivity.start(ShowListActivity.this, (Show) adapterView.getAdapter().getItem(position));
            }
        });
        // Unlike screens that wait for the current user, this one has everything it needs from the
        // intent, so it loads at once.
        refresh(null);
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
        // A cancelable, indeterminate dialog that is dismissed only when the footer view reports
        // completion.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true, new ActivityFinishingOnCancelListener(this));
        loadMoreFooterView.refresh(new FetcherCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });
    }
}
