/*
 * A full-screen dialog for starting a discussion with a title and a first message, built like the
 * comment dialog. The cookie is fetched asynchronously before the views are wired, and the device
 * id is injected. Post is enabled only when both fields are non-blank. A completed request sets
 * didPost and dismisses. The caller supplies the DiscussionInfo and an owner activity before
 * showing; both go into the request and the spinner.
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
import com.dorvobex.api.DiscussionCreateApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.models.DiscussionInfo;
import com.dorvobex.user.User;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.Strings;

public class CreateDiscussionDialog extends Dialog implements TextWatcher {
    @Inject ApiGateway apiGateway;
    private View postButton;
    private boolean didPost;
    private View cancelButton;
    private EditText titleTextView;
    private EditText messageTextView;
    private DiscussionInfo discussionInfo;
    private DorvoBexApplication application;
    private String cookie;
    private String deviceId;

    @Inject public CreateDiscussionDialog(Context context, ApiGateway apiGateway,
            DorvoBexApplication application, @DeviceId String deviceId) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.apiGateway = apiGateway;
        this.application = application;
        this.deviceId = deviceId;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_discussion_dialog);
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override public void onUser(User user, String cookie, String deviceId) {
                CreateDiscussionDialog.this.cookie = cookie;
                initDialog();
            }
        });
    }

    /**
     * Both fields share this watcher, so editing either one re-evaluates the Post button. Only the
     * message field submits on Go.
     */
    private void initDialog() {
        titleTextView = (EditText) findViewById(R.id.title);
        titleTextView.addTextChangedListener(this);
        messageTextView = (EditText) findViewById(R.id.message);
        messageTextView.addTextChangedListener(this);
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean didHandle;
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
                // Guards keyboard-triggered performClick, which bypasses the disabled state.
                if (postButton.isEnabled()) {
                    final ProgressDialog progressDialog = ProgressDialog.show(getOwnerActivity(),
                            "", "Loading...", true, true);
                    // The DiscussionInfo is passed as set by the caller, along with the raw title
                    // and message text.
                    DiscussionCreateApiRequest createApiRequest = new DiscussionCreateApiRequest(
                            cookie, deviceId, discussionInfo, getStringValue(titleTextView),
                            getStringValue(messageTextView));
                    apiGateway.makeRequest(createApiRequest,
                            new StubApiResponseCallbacks(getOwnerActivity()) {
                        @Override
                        public void onComplete() {
                            // Recorded before dismiss so the caller's dismiss listener can tell a
                            // created discussion from a cancel.
                            didPost = true;
                            progressDialog.dismiss();
                            CreateDiscussionDialog.this.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called before Post is pressed, because the create request reads it then.
     */
    public void setDiscussionInfo(DiscussionInfo discussionInfo) {
        this.discussionInfo = discussionInfo;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override public void afterTextChanged(Editable editable) {
        postButton.post(new Runnable() {
            @Override public void run() {
                // Both must be non-blank. For example, title "Finale" with a message of only
                // spaces keeps Post disabled.
                postButton.setEnabled(!Strings.isBlank(getStringValue(titleTextView)) &&
                        !Strings.isBlank(getStringValue(messageTextView)));
            }
        });
    }

    private static String getStringValue(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Reports whether the create request completed before the dialog closed.
     */
    public boolean didPost() {
        return didPost;
    }
}
