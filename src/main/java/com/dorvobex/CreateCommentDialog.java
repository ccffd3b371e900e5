/*
 * A full-screen dialog for writing one comment on a discussion. The device id comes from
 * injection; the cookie arrives asynchronously from the application, and only then are the views
 * found and listeners attached. Post stays disabled while the message is blank; a successful
 * request sets didPost and dismisses, so the caller's dismiss listener can tell a post from a
 * cancel. The caller must set the discussion id and an owner activity before showing, since both
 * feed the request and its progress spinner.
 */
package com.dorvobex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.CommentCreateApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.user.User;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.Strings;

public class CreateCommentDialog extends Dialog implements TextWatcher {
    @Inject ApiGateway apiGateway;
    private View postButton;
    private boolean didPost;
    private View cancelButton;
    private EditText messageTextView;
    private String discussionId;
    private DorvoBexApplication application;
    private String cookie;
    private String deviceId;

    @Inject public CreateCommentDialog(Context context, ApiGateway apiGateway,
            DorvoBexApplication application, @DeviceId String deviceId) {
        // Uses a light, title-less platform theme so the dialog looks like a plain screen.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.apiGateway = apiGateway;
        this.application = application;
        this.deviceId = deviceId;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_comment_dialog);
        // Only the cookie is taken here; the callback's deviceId parameter is ignored in favour of
        // the injected one.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override public void onUser(User user, String cookie, String deviceId) {
                CreateCommentDialog.this.cookie = cookie;
                initDialog();
            }
        });
    }

    private void initDialog() {
        messageTextView = (EditText) findViewById(R.id.message);
        messageTextView.addTextChangedListener(this);
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean didHandle;
                // The keyboard's Go action goes through the post button, so its enabled check also
                // guards keyboard submits.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    postButton.performClick();
                    didHandle = true;
                } else {
                    didHandle = false;
                }
                return didHandle;
            }
        });
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        postButton = findViewById(R.id.post_button);
        Graphics.makeButtonGreen(postButton, getContext());
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A disabled button can still be clicked programmatically via performClick, so
                // this check stops blank posts from the keyboard.
                if (postButton.isEnabled()) {
                    // The spinner is cancelable, and the dialog stays open until the request
                    // completes.
                    final ProgressDialog progressDialog = ProgressDialog.show(getOwnerActivity(),
                            "", "Loading...", true, true);
                    CommentCreateApiRequest createApiRequest = new CommentCreateApiRequest(cookie,
                            deviceId, discussionId, getStringValue(messageTextView));
                    apiGateway.makeRequest(createApiRequest,
                            new StubApiResponseCallbacks(getOwnerActivity()) {
                        @Override
                        public void onComplete() {
                            // Set before dismiss so the owner's onDismiss listener sees the post
                            // as done.
                            didPost = true;
                            progressDialog.dismiss();
                            CreateCommentDialog.this.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override public void afterTextChanged(Editable editable) {
        // Posting the update to the button defers the enable check until the current text-change
        // handling has finished; whitespace-only text counts as blank and keeps Post disabled.
        postButton.post(new Runnable() {
            @Override public void run() {
                postButton.setEnabled(!Strings.isBlank(getStringValue(messageTextView)));
            }
        });
    }

    private static String getStringValue(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * false after a cancel or a dismiss before the request completes; read by the owner in its
     * dismiss listener.
     */
    public boolean didPost() {
        return didPost;
    }
}
