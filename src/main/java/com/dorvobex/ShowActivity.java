/*
 * Detail screen for a show passed in the intent. The title, images and description are filled in
 * at once from the Show object. Once the current user's cookie arrives, the screen loads two
 * things: the facepile of watchers, through ShowWatchersFetcher, and the media toolbar, which sets
 * up the IMDb link. The refresh button reloads only the facepile, and tapping the facepile opens
 * the full list of people using the same fetcher.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.MediaToolbarApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.MediaToolbar;
import com.dorvobex.models.Person;
import com.dorvobex.models.Show;
import com.dorvobex.user.User;
import com.dorvobex.util.ExternalLinksUtil;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.Strings;
import com.dorvobex.views.EpisodeFacepile;
import com.dorvobex.views.ExternalSite;

import java.util.List;

import roboguice.inject.InjectView;

public class ShowActivity extends BaseActivity {
    @InjectView(R.id.channel_image_view) ImageView channelImageView;
    @InjectView(R.id.show_description) TextView showDescriptionTextView;
    @InjectView(R.id.show_title) TextView showTitleTextView;
    @InjectView(R.id.show_image_view) ImageView showImageView;
    @InjectView(R.id.refresh_button) View refreshButton;
    @InjectView(R.id.imdb_external_link) ExternalSite imdbSite;
    @InjectView(R.id.facepile) EpisodeFacepile facepile;
    @Inject ApiGateway apiGateway;
    @Inject DorvoBexApplication application;
    @Inject ImageLoader imageLoader;
    /**
     * Set only in the current-user callback; getMediaToolbar reads it.
     */
    private String cookie;
    /**
     * Created in the current-user callback. refreshFacepile and facepileClicked use it, so they
     * depend on that callback having run.
     */
    ShowWatchersFetcher watchersFetcher;
    List<Person> people;
    public static final String SHOW_KEY = "show";
    private Show show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show);

        HomeActivity.attachHomeActivityToLogo(this);

        Graphics.fixAlphaBanding(this);

        // Written by intentFor under SHOW_KEY. The details below need only this object, so they
        // are filled in before the user callback.
        show = (Show) getIntent().getSerializableExtra(SHOW_KEY);
        setupShowDetails();

        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public void onUser(User user, String userCookie, String deviceId) {
                cookie = userCookie;
                watchersFetcher = new ShowWatchersFetcher(cookie, show.getCiShowId(), deviceId);
                refreshFacepile();
                // Runs after the cookie field has been assigned above, because the request is
                // built from it.
                getMediaToolbar();
            }
        });

        imdbSite.setImage(R.drawable.icon_links_imdb).setText(R.string.imdb);
    }

    private void getMediaToolbar() {
        apiGateway.makeRequest(new MediaToolbarApiRequest(cookie, show.getCiShowId(), null, true, deviceId), new MediaToolbarCallbacks());
    }

    private void refreshFacepile() {
        // The button stays disabled until the onSuccess below re-enables it. Since this callback
        // overrides only onSuccess, the button is re-enabled only on a successful fetch.
        refreshButton.setEnabled(false);
        facepile.showLoading();
        // The fetcher is reset before each fetch, which makes every refresh a new fetch rather
        // than a continuation.
        watchersFetcher.reset();
        watchersFetcher.fetchItems(this, apiGateway, new FetcherCallback<Person>() {
            @Override
            public void onSuccess(Fetcher.Fetchable<Person> fetchable, ApiResponse apiResponse) {
                people = fetchable.getItems();
                facepile.initFromMediaUsers(fetchable, imageLoader);
                refreshButton.setEnabled(true);
            }
        });
    }

    private void setupShowDetails() {
        showTitleTextView.setText(show.getTitle());
        imageLoader.load(showImageView, show.getShowImage());
        imageLoader.load(channelImageView, show.getChannelImage());
        String showDescription = show.getShowDescription();
        // A blank description hides the view instead of leaving an empty gap.
        showDescriptionTextView.setVisibility(Strings.isBlank(showDescription) ? View.GONE : View.VISIBLE);
        showDescriptionTextView.setText(showDescription);
        setShowImageDimensions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width can change with the configuration (for example, on rotation), so the
        // image height is recomputed.
        setShowImageDimensions();
    }

    // Scales the show image to the screen width, keeping its native aspect ratio
    private void setShowImageDimensions() {
        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;

        final int nativeImageWidthPx = 640;
        final int nativeImageHeightPx = 276;

        // Multiplying before dividing keeps precision. On a 1080 px wide screen this gives
        // 276*1080/640 = 465 after integer division, whereas 1080/640 computed first would
        // truncate to 1 and give 276.
        int imageViewHeight = (nativeImageHeightPx * screenWidthPx) / nativeImageWidthPx;
        showImageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPx, imageViewHeight));
    }

    public static Intent intentFor(Activity context, Show show) {
        Intent intent = new Intent();
        // An explicit intent to this class inside the caller's package, carrying the Show under
        // SHOW_KEY.
        intent.setClassName(context.getPackageName(), ShowActivity.class.getName());
        intent.putExtra(SHOW_KEY, show);
        return intent;
    }

    public static void start(Activity caller, Show show) {
        caller.startActivity(intentFor(caller, show));
    }

    public void facepileClicked(View ignored) {
        // Passes the same fetcher, so the people screen pages through the same watcher list.
        PeopleActivity.start(this, watchersFetcher, "People");
    }

    public void refresh(View refreshButton) {
        refreshFacepile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    private class MediaToolbarCallbacks extends StubApiResponseCallbacks<MediaToolbar.ResponseModel> {

        protected MediaToolbarCallbacks() {
            super(ShowActivity.this);
        }

        @Override
        public void onSuccess(ApiResponse<MediaToolbar.ResponseModel> apiResponse) {
            // The IMDb link is set up from the response's success model only after the toolbar
            // request succeeds.
            new ExternalLinksUtil(ShowActivity.this, imdbSite, apiResponse.getPayload().getSuccessModel()).initializeImdbLink();
        }
    }
}
