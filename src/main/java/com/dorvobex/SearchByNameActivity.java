/*
 * Friend search by name, built on AddFriendActivity, which provides the cookie, device id and API
 * gateway. A search starts either from the search button or from the keyboard's search action.
 * Both paths run search, which shows a cancelable loading dialog and hands it to
 * FriendSearchApiResponseCallbacks along with the request.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvobex.api.FriendsNameRequest;
import com.dorvobex.util.Graphics;

import roboguice.inject.InjectView;

public class SearchByNameActivity extends AddFriendActivity {
    @InjectView(R.id.empty_item_text) TextView emptyItemTextView;
    @InjectView(R.id.search_by_name_edit_text) EditText searchByNameEditText;
    @InjectView(R.id.search) View searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchByNameEditText.setOnEditorActionListener(new SearchForPersonByName());
        // Sets the text for the empty list, shown when a search returns no matches.
        emptyItemTextView.setText(R.string.no_match_found);
        Graphics.makeButtonGreen(searchButton, this);
    }

    @Override public void setContentView() {
        setContentView(R.layout.search_by_name);
    }

    public void searchClicked(View view) {
        search();
    }

    private void search() {
        // When no cookie is available, no request is sent and no dialog is shown, so the click
        // does nothing.
        if(cookie != null){
            String searchName = searchByNameEditText.getText().toString();
            // The dialog is not kept here; it is passed to the callbacks, which own it after this
            // point.
            ProgressDialog dialog = ProgressDialog.show(this, "", "Loading", true, true, new ActivityFinishingOnCancelListener(this));
            apiGateway.makeRequest(new FriendsNameRequest(cookie, searchName, deviceId), new FriendSearchApiResponseCallbacks(this, this, dialog));
        }
    }

    private class SearchForPersonByName implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the IME search action triggers a search. Returning false for any other action
            // leaves it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        }
    }
}
