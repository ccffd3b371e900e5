/*
 * Binds Comment objects to list rows for the comments screen. Each row shows the commenter's name
 * in bold, the text, a relative time measured from an injected clock and a profile image. It also
 * exposes index lookup and removal on the inherited list so the activity can locate comments.
 */
package com.dorvobex;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.Comment;

import java.util.Date;

public class CommentsListAdapter extends BaseListAdapter<Comment> {
    private ImageLoader loader;
    private Context context;
    private Provider<Date> dateProvider;

    @Inject CommentsListAdapter(ImageLoader loader, Context context, Provider<Date> dateProvider) {
        this.loader = loader;
        this.context = context;
        this.dateProvider = dateProvider;
    }

    /**
     * The name is wrapped in <b> and rendered through Html.fromHtml, so only the name appears bold
     * before the localized "commented" string.
     */
    @Override void populateView(Comment comment, View listItem) {
        String commentByFormatted = "<b>" + comment.getName() + "</b> "
                + context.getResources().getString(R.string.commented);
        ((TextView) listItem.findViewById(R.id.comment_by))
                .setText(Html.fromHtml(commentByFormatted));
        ((TextView) listItem.findViewById(R.id.comment))
                .setText(comment.getComment());
        ((TextView) listItem.findViewById(R.id.time_ago))
                .setText(comment.getTimeAgo(dateProvider.get()));
        ImageView profileImage = (ImageView) listItem.findViewById(R.id.profile_image);
        // The default avatar shows unless the loader replaces it with the commenter's image.
        profileImage.setImageResource(R.drawable.person_default);
        loader.load(profileImage, comment.getImage());
    }

    @Override int getListItemResourceId() {
        return R.layout.comment_list_item;
    }

    /**
     * Removes by position from the backing list only; nothing here notifies the list view.
     */
    public void removeItem(int index) {
        list.remove(index);
    }

    /**
     * Relies on Comment.equals; returns -1 when the comment is not in the list.
     */
    public int getItemIndex(Comment comment) {
        return list.indexOf(comment);
    }
}
