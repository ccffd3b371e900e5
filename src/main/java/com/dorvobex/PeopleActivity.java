/*
 * Shows a titled list of people provided by a Fetcher that arrives serialized in the launching
 * intent. onCreate displays any items the fetcher already holds, then waits for the current user
 * and cookie. Once they arrive it enables the refresh button, and it loads from the network only
 * when the fetcher has no data. Loading and appending go through LoadMoreFooterView, which shares
 * the list view, adapter, refresh button and fetcher. intentFor and start build the intent that
 * onCreate reads back.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.user.User;
import com.dorvobex.views.LoadMoreFooterView;

import roboguice.inject.InjectView;

public class PeopleActivity extends BaseActivity {

    @Inject
    private ApiGateway apiGateway;
    @Inject
    private PeopleListAdapter adapter;
    @Inject
    private DorvoBexApplication application;

    private User currentUser;
    private String cookie;
    @InjectView(R.id.people_list)
    private ListView listView;

    @InjectView(R.id.list_title)
    private TextView listTitle;

    @InjectView(R.id.refresh_button)
    private View refreshButton;

    /**
     * A deserialized copy of the Fetcher put into the intent by intentFor, not the caller's
     * instance.
     */
    private Fetcher fetcher;

    public static final String PEOPLE_INTENT_KEY = "people";
    public static final String LIST_TITLE_INTENT_KEY = "listTitle";

    LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.people);

        HomeActivity.attachHomeActivityToLogo(this);

        listTitle.setText((String) getIntent().getSerializableExtra(LIST_TITLE_INTENT_KEY));

        fetcher = (Fetcher) getIntent().getSerializableExtra(PEOPLE_INTENT_KEY);


        loadMoreFooterView = new LoadMoreFooterView(this, apiGateway, listView, adapter, refreshButton, fetcher);

        // Cached items appear at once, before any network request.
        adapter.setList(fetcher.getItems());

        // Stays disabled until the user callback supplies a cookie, which refresh needs.
        refreshButton.setEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StartProfile(this));

        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public synchronized void onUser(User currentUser, String cookie, String deviceId) {
                PeopleActivity.this.currentUser = currentUser;
                PeopleActivity.this.cookie = cookie;
                refreshButton.setEnabled(true);
                // A caller that passes a fetcher already holding data avoids a request on open. An
                // empty fetcher triggers one automatically.
                if (!fetcher.hasData())
                    refresh(null);
            }
        });

    }

    public static void start(Context context, Fetcher people, String listTitle) {
        context.startActivity(intentFor(context, people, listTitle));
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The two extras are read back in onCreate under the same keys. The Fetcher must be
     * Serializable to travel in the intent.
     */
    public static Intent intentFor(Context context, Fetcher friendsFetcher, String listTitle) {
        Intent intent = new Intent(context, PeopleActivity.class);
        intent.putExtra(PEOPLE_INTENT_KEY, friendsFetcher);
        intent.putExtra(LIST_TITLE_INTENT_KEY, listTitle);
        return intent;
    }

    public void refresh(View refreshButton) {
        // Does nothing until the cookie arrives.
        if (cookie != null) {
            final ProgressDialog progressDialog = ProgressDialog.show(PeopleActivity.this, "", "Loading...", true, true,
                    new ActivityFinishingOnCancelListener(this));

            // The footer view performs the actual reload through the fetcher. This callback only
            // closes the dialog when the load completes.
            loadMoreFooterView.refresh(new FetcherCallback() {
                @Override
                public void onComplete() {
                    progressDialog.dismiss();
                }
            });
        }
    }

}
