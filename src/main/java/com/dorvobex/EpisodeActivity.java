/*
 * Shows one episode passed in the launching intent and lets a signed-in viewer see who else is
 * watching and share a comment. onCreate reads the episode and asks the application for the
 * current user and cookie. That callback fills in the text sections and, only when a user exists,
 * starts the watcher fetch, builds the ActionBar and requests the media toolbar, whose response
 * adds special sections, a web view and custom buttons. Signed-out viewers get the social controls
 * hidden and a sign-up bar instead. The facebookEnabled and twitterEnabled flags, toggled by the
 * share buttons, decide whether the share button is enabled and which targets a posted comment
 * goes to.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.CommentPostApiRequest;
import com.dorvobex.api.MediaToolbarApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.env.Build;
import com.dorvobex.external.Amobee;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.external.StubFacebookDialogListener;
import com.dorvobex.external.TwitterWrapper;
import com.dorvobex.models.CommentPost;
import com.dorvobex.models.MediaToolbar;
import com.dorvobex.models.MetaOverride;
import com.dorvobex.models.Person;
import com.dorvobex.show.Episode;
import com.dorvobex.user.User;
import com.dorvobex.util.ExternalLinksUtil;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.Strings;
import com.dorvobex.views.ActionBar;
import com.dorvobex.views.EpisodeFacepile;
import com.dorvobex.views.EpisodeSection;
import com.dorvobex.views.ExternalSite;

import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class EpisodeActivity extends BaseActivity {
    public static final String EPISODE_INTENT_KEY = "episode";
    public static final String SHARE_ENABLED_INTENT_KEY = "ShareEnabled";

    private Episode episode;
    public String showId;
    private String ciShowId;
    /**
     * Set in the user callback and null until it arrives; getMediaToolbar, the share post and the
     * special web view all read it.
     */
    public String cookie;
    private String airingId;
    private User currentUser;
    /**
     * Both start false and change only through setFacebookShareEnabled and setTwitterShareEnabled.
     */
    private boolean facebookEnabled;
    private boolean twitterEnabled;
    /**
     * Assigned in setUpEpisodeDetails and read later by MediaToolbarCallbacks.onSuccess when it
     * adds sections.
     */
    private LayoutInflater inflater;
    /**
     * Holds the latest copy of fetched watchers, replaced on each successful refreshFacepile.
     */
    List<Person> people;
    EpisodeWatchersFetcher watchersFetcher;

    @InjectView(R.id.show_text_view) TextView showTextView;
    @InjectView(R.id.episode_text_view) TextView episodeTextView;
    @InjectView(R.id.sections) LinearLayout sections;
    @InjectView(R.id.show_image_view) ImageView showImageView;
    @InjectView(R.id.channel_image_view) ImageView channelImageView;
    @InjectView(R.id.share_comment_box) EditText shareCommentBoxEditBox;
    @InjectView(R.id.share_character_counter) TextView shareCharacterCounterTextView;
    @InjectView(R.id.share_button) TextView shareButton;
    @InjectView(R.id.share_url) TextView shareUrlTextView;
    @InjectView(R.id.season_and_description_section) EpisodeSection seasonAndDescriptionSection;
    @InjectView(R.id.facepile) EpisodeFacepile facepile;
    @InjectView(R.id.facepile_separator) View facepileSeparator;
    @InjectView(R.id.sign_up_bar) View signUpBar;
    @InjectView(R.id.on_air_icon) ImageView onAirIconImageView;
    @InjectView(R.id.imdb_external_link) ExternalSite imdbSite;
    @InjectView(R.id.refresh_button_container) View refreshButtonContainer;
    @InjectView(R.id.refresh_button) View refreshButton;
    @InjectView(R.id.tv_button_container) View tvButtonContainer;
    @InjectView(R.id.share_settings_button) ImageView shareSettingsButton;
    @InjectView(R.id.share_facebook_button) ImageView shareFacebookButton;
    @InjectView(R.id.share_twitter_button) ImageView shareTwitterButton;
    @InjectView(R.id.share_overlay) View shareOverlay;
    @InjectView(R.id.special_bar_locked) View specialBarLocked;
    @InjectView(R.id.special_bar_unlocked) View specialBarUnLocked;
    @InjectView(R.id.action_bar) View actionBarView;
    @InjectView(R.id.action_bar_spacer) View actionBarSpacer;
    @InjectView(R.id.special_webview) ViewGroup specialWebView;
    @InjectView(R.id.custom_button_container) LinearLayout customButtonContainer;
    @InjectView(R.id.sign_up_button) Button signUpButton;
    @Inject Provider<SignInDialog> signInDialogProvider;
    @Inject Provider<SignUpChoiceDialog> signUpFBOrCreateDialogProvider;
    @InjectResource(R.string.cast) String cast;
    @InjectResource(R.string.host) String host;
    @InjectResource(R.string.genre) String genre;
    @Inject ImageLoader imageLoader;
    @Inject ApiGateway apiGateway;
    @Inject FacebookWrapper facebook;
    @Inject TwitterWrapper twitter;
    @Inject DorvoBexApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.episode);

        HomeActivity.attachHomeActivityToLogo(this);
        Graphics.fixAlphaBanding(this);

        final Intent intent = getIntent();
        // Expects the Serializable Episode that intentFor stores under EPISODE_INTENT_KEY; the
        // three ids read next all come from it.
        episode = (Episode) intent.getSerializableExtra(EPISODE_INTENT_KEY);

        showId = episode.getShowId();
        ciShowId = episode.getCiShowId();
        airingId = episode.getAiringId();

        // Sized before the user callback so the image area has its final height from the first
        // layout.
        setShowImageDimensions();

        // Everything that depends on the signed-in state waits for this callback, so cookie,
        // currentUser and watchersFetcher are unset until it runs.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public synchronized void onUser(User user, String cookie, String deviceId) {
                currentUser = user;
                EpisodeActivity.this.cookie = cookie;

                // Enabled here, but refreshFacepile disables it again until its fetch succeeds.
                refreshButton.setEnabled(true);
                // Must run before getMediaToolbar because it assigns inflater, which the toolbar
                // response uses to add sections.
                setUpEpisodeDetails();

                if (currentUser != null) {
                    // Created only for a signed-in user; facepileClicked and refresh read it, and
                    // it stays null otherwise.
                    watchersFetcher = new EpisodeWatchersFetcher(EpisodeActivity.this.cookie, showId, deviceId);
                    refreshFacepile();
                    imdbSite.setImage(R.drawable.icon_links_imdb).setText(R.string.imdb);
                    ActionBar bottomButtonController = new ActionBar(
                            shareUrlTextView,
                            shareCharacterCounterTextView,
                            shareCommentBoxEditBox,
                            shareButton,
                            shareSettingsButton,
                            EpisodeActivity.this,
                            episode,
                            customButtonContainer,
                            actionBarView,
                            actionBarSpacer
                    );
                    // The toolbar response later adds its custom buttons to this same ActionBar.
                    getMediaToolbar(bottomButtonController);
                    // Sharing is set up only when the launcher asked for it; a missing extra
                    // counts as false.
                    bottomButtonController.setUpShare(intent.getBooleanExtra(SHARE_ENABLED_INTENT_KEY, false));
                }
                else {
                    // Signed out: every control that needs a user is hidden and the sign-up bar
                    // shown; the spacer is made visible here, while in the signed-in branch it is
                    // handed to ActionBar.
                    refreshButtonContainer.setVisibility(View.GONE);
                    tvButtonContainer.setVisibility(View.GONE);
                    facepile.setVisibility(View.GONE);
                    facepileSeparator.setVisibility(View.GONE);
                    imdbSite.setVisibility(View.GONE);
                    signUpBar.setVisibility(View.VISIBLE);

                    actionBarSpacer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change with orientation, so the image height is recomputed; this runs
        // only when the activity handles the change itself instead of being recreated.
        setShowImageDimensions();
    }

    private void setShowImageDimensions() {
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // Show images are 640 x 276; scale the image to the width of the screen.
        int nativeImageHeightPx = 276;
        int nativeImageWidthPx = 640;
        // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen, 276 *
        // 1080 / 640 gives 465 (465.75 truncated).
        int height = nativeImageHeightPx * screenWidthPixels / nativeImageWidthPx;
        showImageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidthPixels, height));
    }

    /**
     * Keeps the ActionBar built in the user callback so the toolbar response can add its custom
     * buttons; only onSuccess is overridden.
     */
    private class MediaToolbarCallbacks extends StubApiResponseCallbacks<MediaToolbar.ResponseModel> {
        private final ActionBar actionBar;

        public MediaToolbarCallbacks(ActionBar actionBar) {
            super(EpisodeActivity.this);
            this.actionBar = actionBar;
        }

        @Override
        public void onSuccess(ApiResponse<MediaToolbar.ResponseModel> apiResponse) {
            MediaToolbar mediaToolbar = apiResponse.getPayload().getSuccessModel();
            // For specials the detail sections come from the toolbar's meta overrides, since
            // setUpEpisodeDetails skipped them for a signed-in user; with no overrides the season
            // and description are shown instead.
            if (episode.isSpecial()) {
                for (MetaOverride metaOverride : mediaToolbar.getMetaOverrides()) {
                    addSection(inflater, metaOverride.getBody(), metaOverride.getHeading());
                }
                if (mediaToolbar.getMetaOverrides().isEmpty()) {
                    showSeasonEpisodeAndDescription();
                }

                // Exactly one of the two special bars becomes visible, chosen by whether the
                // toolbar reports the episode as tagged.
                if (mediaToolbar.isTagged()) {
                    specialBarUnLocked.setVisibility(View.VISIBLE);
                }
                else {
                    specialBarLocked.setVisibility(View.VISIBLE);
                }
            }

            // The web view is added only for a non-blank URL, for specials and regular episodes
            // alike.
            if (! Strings.isBlank(mediaToolbar.getWebViewUrl())) {
                setUpSpecialWebView(mediaToolbar.getWebViewUrl());
            }

            actionBar.setUpCustomButtons(mediaToolbar);
            // Completes the IMDb link view, which got its image and text in the user callback,
            // from the toolbar data.
            new ExternalLinksUtil(EpisodeActivity.this, imdbSite, mediaToolbar).initializeImdbLink();
        }
    }

    private void getMediaToolbar(ActionBar actionBar) {
        // Uses ciShowId and airingId rather than showId, with the current user's cookie and
        // deviceId.
        MediaToolbarApiRequest request = new MediaToolbarApiRequest(cookie, ciShowId, airingId, true, deviceId);
        apiGateway.makeRequest(request, new MediaToolbarCallbacks(actionBar));
    }

    private void setUpEpisodeDetails() {
        showTextView.setText(episode.getTitle());
        // A blank episode title hides its view instead of showing an empty line.
        if (Strings.isBlank(episode.getEpisodeTitle())) {
            episodeTextView.setVisibility(View.GONE);
        } else {
            episodeTextView.setText(episode.getEpisodeTitle());
        }

        inflater = LayoutInflater.from(this);

        // Sections come from the episode's own fields unless it is a special seen by a signed-in
        // user, whose sections wait for the toolbar response. Example: special and signed out
        // gives these four sections; special and signed in gives none yet.
        if (!episode.isSpecial() || currentUser == null) {
            showSeasonEpisodeAndDescription();
            addSection(inflater, episode.getHost(), host);
            addSection(inflater, episode.getCast(), cast);
            addSection(inflater, episode.getCategory(), genre);
        }

        onAirIconImageView.setVisibility(episode.isOnAir() ? View.VISIBLE : View.GONE);
        imageLoader.load(showImageView, episode.getShowImage());
        imageLoader.load(channelImageView, episode.getChannelImage());
    }

    private void showSeasonEpisodeAndDescription() {
        SeasonAndEpisodeText episodeText = new SeasonAndEpisodeText(episode);
        // Each part of the fixed section is set only when non-blank; otherwise it keeps its layout
        // state.
        if(!Strings.isBlank(episodeText.toString())) {
            seasonAndDescriptionSection.setTitleText(episodeText.toString());
        }
        if(! Strings.isBlank(episode.getDescription())) {
            seasonAndDescriptionSection.setBodyText(episode.getDescription());
        }
    }

    /**
     * Appends a titled section to sections, so call order is display order (host, cast, then
     * genre); a blank body adds nothing.
     */
    private void addSection(LayoutInflater inflater, String sectionBody, final String titleText) {
        if (! Strings.isBlank(sectionBody)) {
            // Inflating with the parent but attachToRoot false gives the view layout params from
            // sections without attaching it, so the addView below adds it exactly once.
            EpisodeSection episodeSection = (EpisodeSection) inflater.inflate(R.layout.title_and_body, sections, false);
            episodeSection
                    .setTitleText(titleText)
                    .setBodyText(sectionBody);

            sections.addView(episodeSection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing runs only while the activity is in the foreground, stopped again in
        // onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    public void facepileClicked(View ignored) {
        // Hands the same fetcher, with whatever pages it has already loaded, to PeopleActivity.
        PeopleActivity.start(this, watchersFetcher, "People");
    }

    private void refreshFacepile() {
        // Disabled until the fetch succeeds, so the button can't be tapped again while a fetch is
        // running.
        refreshButton.setEnabled(false);
        facepile.showLoading();
        // reset drops earlier pages and the offset, so this always fetches the first page afresh.
        watchersFetcher.reset();
        watchersFetcher.fetchItems(this, apiGateway, new FetcherCallback<Person>() {
            @Override
            public void onSuccess(Fetcher.Fetchable<Person> fetchable, ApiResponse ignored) {
                // people receives the copy of all fetched items that Fetcher hands to the
                // callback.
                people = fetchable.getItems();
                facepile.initFromMediaUsers(fetchable, imageLoader);
                refreshButton.setEnabled(true);
            }
        });
    }

    public static Intent intentFor(Activity activity, Episode episode, boolean shareEnabled) {
        Intent intent = new Intent();
        // Names this activity explicitly within the caller's package; onCreate reads back both
        // extras.
        intent.setClassName(activity.getPackageName(), EpisodeActivity.class.getName());
        intent.putExtra(EPISODE_INTENT_KEY, episode);
        intent.putExtra(SHARE_ENABLED_INTENT_KEY, shareEnabled);
        return intent;
    }

    public static void start(Activity activity, Episode episode, boolean shareEnabled) {
        activity.startActivity(intentFor(activity, episode, shareEnabled));
    }

    public void startIdLoop(View ignored) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    public void refresh(View refreshButton) {
        refreshFacepile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void shareSettingsButtonClicked(View shareSettingsButton) {
        // A GONE overlay is shown; any other visibility hides it.
        setShareOverlayVisible(shareOverlay.getVisibility() == View.GONE);
    }

    private void setShareOverlayVisible(boolean visible) {
        shareOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        int backgroundResId =
                visible ?
                        R.drawable.share_settings_button_background_active :
                        R.drawable.bottom_button_background_default;
        shareSettingsButton.setBackgroundResource(backgroundResId);
        // Padding is set after the background change, since setting a background resource can
        // replace the view's padding with the drawable's.
        shareSettingsButton.setPadding(0, 0, 0, 2);
    }

    public void shareOverlayClicked(View shareOverlay) {
        setShareOverlayVisible(false);
    }

    public void shareFacebookClicked(View shareFacebookButton) {
        // Three cases: on turns off; off with a valid session turns on; otherwise authorization is
        // started.
        if (facebookEnabled) {
            setFacebookShareEnabled(false);
        }
        else if (facebook.isSessionValid()) {
            setFacebookShareEnabled(true);
        }
        else {
            facebook.authorize(this, new StubFacebookDialogListener() {
                @Override public void onComplete(Bundle values) {
                    // Enabled only when a non-blank access token came back; otherwise the flag
                    // stays off.
                    if (! Strings.isBlank(facebook.getAccessToken())) {
                        setFacebookShareEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Facebook wrapper after the base class, so an
        // authorization begun in shareFacebookClicked can finish.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    public void discussButtonClicked(View discussButton) {
        DiscussionActivity.start(this, episode);
    }

    public void shareTwitterClicked(View shareTwitterButton) {
        if (twitterEnabled) {
            setTwitterShareEnabled(false);
        }
        else if (twitter.isAuthorized() || (currentUser != null && currentUser.getTwitter())) {
            setTwitterShareEnabled(true);
        }
        else {
            twitter.authorize(new TwitterWrapper.WebViewDialogListener() {
                @Override public void onComplete() {
                    setTwitterShareEnabled(true);
                }
            });
        }
    }

    public void shareButtonClicked(View view) {
        // Nothing is sent unless at least one share target is on, since updateShareButtonState
        // ties the button's enabled state to that.
        if (! shareButton.isEnabled()) return;

        // Share tracking fires only in the production build environment.
        if (Build.Env.PRODUCTION.equals(application.getBuild().getEnv())) {
            new Amobee(application).trackShare();
            FlurryAgent.logEvent("activity.share");
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the progress dialog appears.
        inputMethodManager.hideSoftInputFromWindow(shareCommentBoxEditBox.getApplicationWindowToken(), 0);
        // The dialog is indeterminate and cancelable; it is dismissed only when the post succeeds.
        final ProgressDialog loadingDialog = ProgressDialog.show(EpisodeActivity.this, "", "Sharing", true, true);
        // twitterEnabled is the Twitter share flag; the button image only mirrors it.
        CommentPostApiRequest request = new CommentPostApiRequest(
                cookie,
                episode.getCheckinId(),
                twitterEnabled,
                facebookEnabled,
                facebook.getAccessToken(),
                shareCommentBoxEditBox.getText().toString(),
                deviceId
        );
        apiGateway.makeRequest(request, new StubApiResponseCallbacks<CommentPost.ResponseModel>(this) {
            // On success the dialog and overlay close; the comment text and share flags stay as
            // they were.
            @Override public void onSuccess(ApiResponse<CommentPost.ResponseModel> responseModel) {
                loadingDialog.dismiss();
                setShareOverlayVisible(false);
            }
        });
    }

    private void setFacebookShareEnabled(final Boolean enabled) {
        // The image update is posted to the button so it runs on the UI thread whatever thread
        // calls this; the flag below is set at once, before that update runs.
        shareFacebookButton.post(new Runnable() {
            @Override public void run() {
                shareFacebookButton.setImageResource(enabled ?
                        R.drawable.share_facebook_button_blue :
                        R.drawable.share_facebook_button_gray);
            }
        });
        facebookEnabled = enabled;
        // Called after the flag change, so its posted runnable reads the new value.
        updateShareButtonState();
    }

    private void setTwitterShareEnabled(final Boolean enabled) {
        shareTwitterButton.post(new Runnable() {
            @Override public void run() {
                shareTwitterButton.setImageResource(enabled ?
                        R.drawable.share_twitter_button_blue :
                        R.drawable.share_twitter_button_gray);
            }
        });
        twitterEnabled = enabled;
        updateShareButtonState();
    }

    public void updateShareButtonState() {
        shareButton.post(new Runnable() {
            @Override public void run() {
                // Example: Facebook on and Twitter off enables it; both off disables it.
                shareButton.setEnabled(twitterEnabled || facebookEnabled);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share overlay and consumes the event; the next Back gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareOverlay.getVisibility() == View.VISIBLE) {
            setShareOverlayVisible(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setUpSpecialWebView(String url) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links ending in this marker fragment open in WebViewActivity; every other link
                // loads in this same WebView.
                if (url.endsWith("#intonowpopup")) {
                    WebViewActivity.start(EpisodeActivity.this, url);
                } else {
                    view.loadUrl(url);
                }
                // Returning true keeps the WebView's own navigation out, so the branch above
                // decides where each link goes.
                return true;
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The session cookie is set for the URL before loadUrl so the first request already
        // carries it.
        cookieManager.setCookie(url, cookie);
        webView.loadUrl(url);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Each call appends another WebView to the container.
        specialWebView.addView(webView);
    }

    public void signUpButtonClicked(View signUpButton) {
        // A new dialog comes from the provider on each tap; onLogin runs after a successful
        // sign-up.
        SignUpChoiceDialog signUpChoiceDialog = signUpFBOrCreateDialogProvider.get();
        signUpChoiceDialog.setOwnerActivity(this);
        signUpChoiceDialog.show(onLogin);
    }

    Runnable onLogin = new Runnable() {
        @Override public void run() {
            startActivity(new Intent(EpisodeActivity.this, HomeActivity.class));
            // This screen finishes after starting HomeActivity, so Back does not return to the
            // signed-out episode view.
            finish();
        }
    };
}
