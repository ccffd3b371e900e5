/*
 * Shows the discussion threads for the one episode passed in the launching intent, and lets the
 * user open, post or delete them. onCreate asks the application for the current user and cookie,
 * and only inside that callback builds the DiscussionsFetcher, the load-more footer and the list,
 * then runs the first refresh. Until that callback runs, fetcher, loadMoreFooterView and
 * currentUser are unset. Tapping a row opens its comments for a result, and a result carrying the
 * reload flag refreshes the list. Posting through the create dialog, or confirming deletion of
 * one's own discussion on long press, also refreshes the list.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.internal.Lists;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.DiscussionRemoveApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.Discussion;
import com.dorvobex.models.DiscussionInfo;
import com.dorvobex.show.Episode;
import com.dorvobex.user.User;
import com.dorvobex.util.Strings;
import com.dorvobex.views.LoadMoreFooterView;

import roboguice.inject.InjectView;

public class DiscussionActivity extends BaseActivity implements Refreshable {
  public static final String EPISODE_INTENT_KEY = "episode";
  public static final String RELOAD_INTENT_KEY = "reload";
  /**
   * Request code passed to CommentsActivity.start; onActivityResult matches on it to decide
   * whether to reload.
   */
  public static final int RELOAD_DATA_REQUEST = 1;

  @Inject DiscussionListAdapter adapter;
  @Inject ApiGateway apiGateway;
  @Inject Provider<CreateDiscussionDialog> createDiscussionDialogProvider;
  @Inject ImageLoader imageLoader;
  @Inject DorvoBexApplication application;
  @InjectView(R.id.discussion_list_view) ListView discussionListView;

  Episode episode;
  private ImageView showImageView;
  private LoadMoreFooterView loadMoreFooterView;
  private ProgressDialog progressDialog;
  private View refreshButton;

  private User currentUser;
  private DiscussionsFetcher fetcher;
  private String cookie;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.discussion);
    HomeActivity.attachHomeActivityToLogo(this);

    // Read from the extra that start() writes; the user callback below dereferences it, so the
    // intent must carry one.
    episode = (Episode) getIntent().getSerializableExtra(EPISODE_INTENT_KEY);
    application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
      @Override public synchronized void onUser(final User user, String newCookie, String newDeviceId) {
        cookie = newCookie;
        deviceId = newDeviceId;
        currentUser = user;
        // The fetcher gets its show and airing ids before any request is made, because
        // createApiRequest reads them.
        fetcher = new DiscussionsFetcher(cookie, deviceId);
        fetcher.setCiShowId(episode.getCiShowId());
        fetcher.setAiringId(episode.getAiringId());
        // The footer shares the fetcher and adapter, so the pages it loads go into this list's
        // data.
        loadMoreFooterView = new LoadMoreFooterView(DiscussionActivity.this, apiGateway,
            discussionListView, adapter, refreshButton, fetcher);
        setUpListView();
        refresh(null);
      }
    });
  }

  private void setUpListView() {
    // Starting from an empty list makes the adapter show its placeholder row until the first fetch
    // fills it.
    adapter.setList(Lists.<Discussion>newArrayList());
    // The header is added before setAdapter, which older Android list views require; it takes
    // position 0 and its item data is null.
    discussionListView.addHeaderView(getHeader());
    discussionListView.setAdapter(adapter);
    discussionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Discussion discussion = ((Discussion) discussionListView.getItemAtPosition(position));
        // With no fetched items, the only non-header row is the adapter's placeholder, so a tap
        // opens the create dialog instead.
        if (fetcher.getItems().isEmpty()) {
          postComment(null); // Because it's the "empty" view here.
        } else if (discussion != null) {
          CommentsActivity.start(DiscussionActivity.this, episode, discussion, RELOAD_DATA_REQUEST);
        }
      }
    });
    // The cookie and device id are captured here, after the user callback has set them.
    discussionListView.setOnItemLongClickListener(new DiscussionLongClickListener(cookie, deviceId));
    setShowImageDimensions();
  }

  public void postComment(View view) {
    final CreateDiscussionDialog createDiscussionDialog = createDiscussionDialogProvider.get();
    createDiscussionDialog.setDiscussionInfo(new DiscussionInfo(episode.getCiShowId(), episode.getAiringId()));
    createDiscussionDialog.setOwnerActivity(this);
    createDiscussionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        // Only a completed post reloads the list; fetcher.reset() runs first, so refresh goes
        // through a reset fetcher rather than continuing the current paging.
        if (createDiscussionDialog.didPost()) {
          fetcher.reset();
          refresh(null);
        }
      }
    });
    createDiscussionDialog.show();
  }


  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RELOAD_DATA_REQUEST is handled, and only with RESULT_OK is the data intent read.
    switch (requestCode) {
      case RELOAD_DATA_REQUEST: {
        if (resultCode == RESULT_OK) {
          // A missing extra counts as false, so no reload happens.
          boolean reload = data.getBooleanExtra(RELOAD_INTENT_KEY, false);
          if (reload) refresh(null);
        }
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A rotation changes the screen width, so the header image is resized.
    setShowImageDimensions();
  }

  private void setShowImageDimensions() {
    // showImageView stays null until getHeader inflates the header inside the user callback.
    if (showImageView != null) {
      DisplayMetrics dm = getResources().getDisplayMetrics();
      int nativeImageWidthPx = 640;
      int nativeImageHeightPx = 276;
      int imageWidthPx = dm.widthPixels;
      // Keeps the 640:276 aspect ratio at full screen width. Multiplying before dividing keeps
      // precision: width 1080 gives 276*1080/640 = 465. Dividing first would give 1080/640 = 1, so
      // the height would be 276.
      int imageHeightPx =  nativeImageHeightPx * imageWidthPx / nativeImageWidthPx;
      showImageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidthPx, imageHeightPx));
      // Redraws the rows so the header picks up its new size.
      discussionListView.invalidateViews();
    }
  }

  @Override public void refresh(View view) {
    // An already showing dialog is reused, so repeated refreshes don't stack dialogs; the new one
    // is indeterminate and cancelable.
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = ProgressDialog.show(DiscussionActivity.this, "", "Loading...", true, true);
    }
    // The footer runs the fetch and calls onComplete when it finishes, which closes the dialog.
    loadMoreFooterView.refresh(new FetcherCallback() {
      @Override public void onComplete() {
        progressDialog.dismiss();
      }
    });
  }

  /**
   * The button is kept in the field as well, which is the value the footer constructor receives in
   * onCreate's callback.
   */
  @Override public void setRefreshButton(View refreshButton) {
    loadMoreFooterView.setRefreshButton(refreshButton);
    this.refreshButton = refreshButton;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    HomeActivity.addHomeAndSignOutMenuItems(this, menu);
    return super.onCreateOptionsMenu(menu);
  }

  public void startIdLoop(View view) {
    startActivity(new Intent(DiscussionActivity.this, IdLoopActivity.class));
  } 

  private View getHeader() {
    // Inflated against the list for layout params but not attached, since addHeaderView attaches
    // it.
    View header = LayoutInflater.from(this).inflate(R.layout.discussion_list_header, discussionListView, false);
    showImageView = (ImageView) header.findViewById(R.id.show_image_view);
    TextView showTextView = (TextView) header.findViewById(R.id.show_text_view);
    TextView episodeTextView = (TextView) header.findViewById(R.id.episode_text_view);
    ImageView channelImageView = (ImageView) header.findViewById(R.id.channel_image_view);
    imageLoader.load(showImageView, episode.getShowImage());
    showTextView.setText(episode.getTitle());
    // A blank episode title hides the line entirely with GONE rather than showing empty text.
    if (Strings.isBlank(episode.getEpisodeTitle())) {
      episodeTextView.setVisibility(View.GONE);
    } else {
      episodeTextView.setText(episode.getEpisodeTitle());
    }
    imageLoader.load(showImageView, episode.getShowImage());
    imageLoader.load(channelImageView, episode.getChannelImage());
    return header;
  }
  
  /**
   * Offers deletion only for discussions whose user id matches the current user.
   */
  private class DiscussionLongClickListener implements AdapterView.OnItemLongClickListener {
    private String cookie;
    private String deviceId;

    public DiscussionLongClickListener(String cookie, String deviceId) {
      this.cookie = cookie;
      this.deviceId = deviceId;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long longId) {
      final Discussion discussion = ((Discussion) discussionListView.getItemAtPosition(position));
      // The null check skips the header row, whose data is null; a false return leaves the long
      // press unconsumed.
      if (discussion != null && currentUser.getUserId().equals(discussion.getUserId())) {
        new AlertDialog.Builder(DiscussionActivity.this)
            .setTitle(R.string.delete_discussion_title)
            .setMessage(R.string.delete_discussion)
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Sends the remove request with the cookie captured at construction, and
                  // refreshes the list once the request completes.
                  apiGateway.makeRequest(new DiscussionRemoveApiRequest(
                          cookie, deviceId, discussion.getDiscussionId()),
                          new StubApiResponseCallbacks(DiscussionActivity.this) {
                            @Override
                            public void onComplete() {
                              DiscussionActivity.this.refresh(null);
                            }
                          });
                }
            }).show();
        return true;
      }
      return false;
    }
  }

  /**
   * Puts the episode in as a serializable extra under EPISODE_INTENT_KEY, which onCreate reads
   * back.
   */
  public static void start(Activity activity, Episode episode) {
    Intent intent = new Intent(activity, DiscussionActivity.class);
    intent.putExtra(EPISODE_INTENT_KEY, episode);
    activity.startActivity(intent);
  }
}
