/*
 * Shows one discussion's comments for an episode, with a header describing the show, episode and
 * discussion, and lets the user post or delete comments. The Episode and Discussion arrive as
 * intent extras; nothing list-related is built until the application returns the current user and
 * cookie. At that point the header, adapter, long-press listener, CommentsFetcher and a
 * LoadMoreView are wired together, and a first refresh is started. refresh, the delete dialogs and
 * postComment all call LoadMoreView and the shared fetcher, so they assume onUser has already run.
 * Deleting a discussion's only remaining first comment deletes the whole discussion and finishes
 * with a reload result for the caller.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.CommentRemoveApiRequest;
import com.dorvobex.api.DiscussionRemoveApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.Comment;
import com.dorvobex.models.Comments;
import com.dorvobex.models.Discussion;
import com.dorvobex.show.Episode;
import com.dorvobex.user.User;
import com.dorvobex.util.Strings;
import com.dorvobex.views.LoadMoreView;

import java.util.Date;

import roboguice.inject.InjectView;

public class CommentsActivity extends BaseActivity implements Refreshable {
    /**
     * Extra keys read in onCreate and written by start; both extras must be present and
     * Serializable, since later code dereferences them without null checks.
     */
    public static final String EPISODE_INTENT_KEY = "episode_key";
    public static final String DISCUSSION_INTENT_KEY = "discussion_key";
    @InjectView(R.id.discussion_list_view) ListView listView;
    @Inject CommentsListAdapter listAdapter;
    @Inject DorvoBexApplication application;
    @Inject ApiGateway apiGateway;
    @Inject ImageLoader imageLoader;
    @Inject Provider<CreateCommentDialog> commentDialogProvider;
    @Inject Provider<Date> dateProvider;

    private LoadMoreView loadMoreView;
    /**
     * Created in onUser and shared with loadMoreView, the delete logic (hasMore) and refresh
     * (getFetchable), so it is null until the user callback fires.
     */
    private CommentsFetcher fetcher;
    private ProgressDialog progressDialog;
    private Episode episode;
    private Discussion discussion;
    private User currentUser;
    private TextView commentCountView;
    private View refreshButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);
        HomeActivity.attachHomeActivityToLogo(this);
        Intent intent = getIntent();
        episode = (Episode) intent.getSerializableExtra(EPISODE_INTENT_KEY);
        discussion = (Discussion) intent.getSerializableExtra(DISCUSSION_INTENT_KEY);
        // Everything below needs the session cookie and device id, so list setup waits for this
        // callback; the user is kept to decide who may delete.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override public void onUser(final User user, String cookie, String deviceId) {
                currentUser = user;
                View header = getHeader();
                // The header is added before setAdapter; on older Android releases addHeaderView
                // throws once an adapter is set.
                listView.addHeaderView(header);
                commentCountView = (TextView) header.findViewById(R.id.comment_count);
                listView.setAdapter(listAdapter);
                listView.setOnItemLongClickListener(new CommentLongClickListener(cookie, deviceId));
                fetcher = new CommentsFetcher(cookie, deviceId);
                fetcher.setDiscussionId(discussion.getDiscussionId());
                // The subclass overrides createView so the load-more footer is inflated into the
                // header's comment_header container instead of below the list; it therefore
                // appears above the comments.
                loadMoreView = new LoadMoreView(CommentsActivity.this, apiGateway, listView,
                        listAdapter, refreshButton, fetcher) {
                    @Override protected void createView() {
                        View loadMoreView = activity.getLayoutInflater().inflate(footerLayoutId,
                                null);
                        addLoadMore(loadMoreView);
                        LinearLayout commentHeader = (LinearLayout) listView.findViewById(
                                R.id.comment_header);
                        commentHeader.addView(loadMoreView);
                    }
                };
                // Initial load; refresh uses loadMoreView and fetcher, which exist only from this
                // point on.
                refresh(null);
            }
        });
    }

    /**
     * Offers deletion on long press, carrying the cookie and device id that the remove requests
     * need.
     */
    class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
        private String cookie;
        private String deviceId;

        CommentLongClickListener(String cookie, String deviceId) {
            this.cookie = cookie;
            this.deviceId = deviceId;
        }

        @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                final int position, long id) {
            // The header added with addHeaderView(View) has no data, so pressing it yields null
            // and is ignored.
            Comment comment = (Comment) listView.getItemAtPosition(position);
            boolean didRespond;
            if (comment == null) {
                didRespond = false;
            } else {
                // Either the comment's author or the discussion's creator may delete; anyone else
                // gets no dialog and the press is not consumed.
                boolean isCommentOwner = currentUser.getUserId().equals(comment.getUserId());
                boolean isDiscussionOwner = currentUser.getUserId().equals(
                        discussion.getUserId());
                if (isCommentOwner || isDiscussionOwner) {
                    didRespond = true;
                    // Uses Comment equality via list.indexOf; a comment not found gives -1 and
                    // takes the ordinary comment-delete branch.
                    int index = listAdapter.getItemIndex(comment);
                    final Comment finalComment = comment;
                    int messageId;
                    DialogInterface.OnClickListener action;
                    // Deleting the only remaining first comment removes the whole discussion.
                    if (!fetcher.hasMore() && index == 0) {
                        messageId = R.string.delete_first_comment;
                        action = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DiscussionRemoveApiRequest apiRequest =
                                        new DiscussionRemoveApiRequest(cookie, deviceId,
                                                discussion.getDiscussionId());
                                apiGateway.makeRequest(apiRequest,
                                        new StubApiResponseCallbacks(CommentsActivity.this) {
                                            @Override
                                            public void onComplete() {
                                                Intent intent = new Intent();
                                                intent.putExtra(DiscussionActivity.RELOAD_INTENT_KEY, true);
                                                // Signals the calling activity, which started this
                                                // one for a result, to reload its discussions before
                                                // this screen closes.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                            }
                        };
                    } else {
                        // The message differs depending on whether the user deletes their own
                        // comment or, as discussion owner, someone else's.
                        messageId = isCommentOwner ?
                                R.string.delete_comment :
                                R.string.delete_other_comment;
                        action = new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                CommentRemoveApiRequest apiRequest =
                                        new CommentRemoveApiRequest(cookie, deviceId,
                                                finalComment.getCommentId());
                                apiGateway.makeRequest(apiRequest,
                                        new StubApiResponseCallbacks(CommentsActivity.this) {
                                            @Override public void onComplete() {
                                                // Reloads after the deletion so the list and the
                                                // count reflect the server.
                                                refresh(null);
                                            }
                                        });
                            }
                        };
                    }
                    createAlertDialog(action, messageId);
                } else {
                    didRespond = false;
                }
            }
            // true consumes the long press only when a confirmation dialog was shown.
            return didRespond;
        }

    }

    /**
     * The positive button runs the chosen delete action; the negative button just closes the
     * dialog.
     */
    private void createAlertDialog(DialogInterface.OnClickListener action, int messageId) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_comment_title)
                .setMessage(messageId)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, action)
                .show();
    }

    /**
     * Opens a fresh comment dialog. Only if it reports a successful post is the fetcher reset and
     * the list reloaded, so cancelling leaves the loaded pages untouched.
     */
    public void postComment(View view) {
        final CreateCommentDialog createCommentDialog = commentDialogProvider.get();
        createCommentDialog.setDiscussionId(discussion.getDiscussionId());
        createCommentDialog.setOwnerActivity(this);
        createCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) {
                if (createCommentDialog.didPost()) {
                    fetcher.reset();
                    refresh(null);
                }
            }
        });
        createCommentDialog.show();
    }

    /**
     * Shows a spinner unless one is already visible, so repeated refreshes do not stack dialogs.
     * When the fetch completes, it reads the total from the fetcher's Comments result to update
     * the header count.
     */
    @Override public void refresh(View refreshButton) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        }
        loadMoreView.refresh(new FetcherCallback() {
            @Override public void onComplete() {
                Comments comments = (Comments) fetcher.getFetchable();
                final int total = comments.getTotal();
                updateCommentCount(total);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts to the view's queue so the count text changes on the UI thread whichever thread
     * delivers the fetch callback.
     */
    private void updateCommentCount(final int total) {
        commentCountView.post(new Runnable() {
           @Override public void run() {
               commentCountView.setVisibility(View.VISIBLE);
               commentCountView.setText(Strings.format(total));
           }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    /**
     * Forwards the button to the existing loadMoreView and keeps it for the constructor call in
     * onUser.
     */
    @Override public void setRefreshButton(View refreshButton) {
        loadMoreView.setRefreshButton(refreshButton);
        this.refreshButton = refreshButton;
    }

    private View getHeader() {
        // Inflates against listView with attachToRoot false, so list layout params apply;
        // addHeaderView attaches the header later.
        View header = LayoutInflater.from(this).inflate(R.layout.comments_header, listView, false);
        // Show subfields
        ImageView showImageView = (ImageView) header.findViewById(R.id.show_image);
        TextView showTextView = (TextView) header.findViewById(R.id.show_text_view);
        // Episode subfields
        TextView episodeTextView = (TextView) header.findViewById(R.id.episode_text_view);
        // Discussion subfields
        TextView discussionTitleTextView = (TextView) header.findViewById(R.id.discussion_title);
        TextView lastUpdatedTextView = (TextView) header.findViewById(R.id.time_ago);
        ImageView profileImageView = (ImageView) header.findViewById(R.id.profile_image);
        imageLoader.load(showImageView, episode.getShowThumbnailUrl());
        showTextView.setText(episode.getTitle());
        String episodeText = new SeasonAndEpisodeText(episode).toString();
        // A blank season/episode string leaves the layout's default text in place.
        if (!Strings.isBlank(episodeText)) {
            episodeTextView.setText(episodeText);
        }
        // The default avatar shows until the image loader supplies the creator's picture.
        profileImageView.setImageResource(R.drawable.person_default);
        imageLoader.load(profileImageView, discussion.getCreatorImg());
        discussionTitleTextView.setText(discussion.getTitle());
        lastUpdatedTextView.setText(getResources().getString(R.string.updated)
                + ' ' + discussion.getTimeAgo(dateProvider.get()));
        return header;
    }

    /**
     * Uses request code 0; the result still comes back to the caller through
     * startActivityForResult.
     */
    public static void start(Activity activity, Episode episode, Discussion discussion) {
        start(activity, episode, discussion, 0);
    }

    public static void start(Activity activity, Episode episode, Discussion discussion,
            int requestCode) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra(EPISODE_INTENT_KEY, episode)
                .putExtra(DISCUSSION_INTENT_KEY, discussion);
        activity.startActivityForResult(intent, requestCode);
    }
}
