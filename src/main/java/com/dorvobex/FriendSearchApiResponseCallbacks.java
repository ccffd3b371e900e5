/*
 * API callbacks for a friend search that put the returned people into the add-friend list handler,
 * show an empty result on failure, and dismiss the progress dialog once the request completes
 * either way.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.SearchFriends;

class FriendSearchApiResponseCallbacks extends StubApiResponseCallbacks<SearchFriends.ResponseModel> {
    private AddFriendPeopleListAdapter.Handler addFriendsListHandler;
    ProgressDialog dialog;

    public FriendSearchApiResponseCallbacks(Activity context, AddFriendPeopleListAdapter.Handler addFriendsListHandler, ProgressDialog dialog) {
        super(context);
        this.addFriendsListHandler = addFriendsListHandler;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ApiResponse<SearchFriends.ResponseModel> response) {
        addFriendsListHandler.setPeople(response.getPayload().getSuccessModel());
    }

    @Override
    public void onFailure(ApiResponse<SearchFriends.ResponseModel> response) {
        // On failure the list still gets a value, an empty SearchFriends, so the previous results
        // are replaced rather than left showing.
        addFriendsListHandler.setPeople(new SearchFriends());
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
    }
}
