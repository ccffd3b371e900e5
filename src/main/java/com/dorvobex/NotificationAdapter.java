/*
 * A list adapter for notifications. It keeps only three notification types and shows each one as a
 * sentence with bold HTML, an icon and a relative time. setList filters an incoming list and
 * replaces the contents. populateView builds each row, and removeNotification drops a single entry
 * after a friend action. The type constants are public because NotificationActivity uses the same
 * strings to decide where a tap leads.
 */
package com.dorvobex;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.Notification;
import com.dorvobex.models.Person;
import com.dorvobex.util.Strings;
import com.dorvobex.util.TimeAgo;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseListAdapter<Notification> {


    /**
     * Supplies "now" for the relative time on each row, so the current time comes from the
     * injector.
     */
    Provider<Date> dateProvider;

    /**
     * Matched with equals against getNotificationType, both here and in NotificationActivity's tap
     * handling.
     */
    public final static String FRIEND_ACCEPTED = "friend_accepted";
    public final static String FRIEND_ADD_REQUEST = "friend_add_request";
    public final static String FRIEND_WATCHING_SHOW = "friend_watching_show";

    @Inject
    public NotificationAdapter(Provider<Date> dateProvider) {
        this.dateProvider = dateProvider;
    }


    @Override
    public void setList(List<Notification> notifications) {
        // Clearing first means each call replaces the list. Unknown types are dropped: for
        // example, a list with friend_accepted, some other type and friend_watching_show keeps
        // only the first and last.
        list.clear();
        for (Notification notification : notifications) {
            if (FRIEND_ACCEPTED.equals(notification.getNotificationType()) ||
                    FRIEND_ADD_REQUEST.equals(notification.getNotificationType()) ||
                    FRIEND_WATCHING_SHOW.equals(notification.getNotificationType())) {
                list.add(notification);
            }
        }
        // The whole list is replaced here, whereas removeNotification uses notifyDataSetChanged
        // for a single removal.
        notifyDataSetInvalidated();
    }

    @Override
    void populateView(Notification item, View listItem) {
        View acceptAndIgnoreButtons = listItem.findViewById(R.id.accept_ignore_buttons);
        // The buttons are reset to hidden on every bind, and only the friend_add_request branch
        // turns them back on. This way a row never keeps buttons from an earlier type.
        acceptAndIgnoreButtons.setVisibility(View.GONE);

        // The first name and last name are shortened and wrapped in bold tags. A request then
        // renders as the bold name followed by "wants to be friends".
        String message = "<B>" + Person.shortName(item.getFirstName(), item.getLastName()) + "</B> ";
        // imageId stays 0 only if no branch matches. setList never admits such an item.
        int imageId = 0;
        if (FRIEND_ACCEPTED.equals(item.getNotificationType())) {
            message += "accepted your friend request";
            imageId = R.drawable.icon_request;
        } else if (FRIEND_ADD_REQUEST.equals(item.getNotificationType())) {
            message += "wants to be friends";
            imageId = R.drawable.icon_request;
            acceptAndIgnoreButtons.setVisibility(View.VISIBLE);
        } else if (FRIEND_WATCHING_SHOW.equals(item.getNotificationType())) {
            message += "is also watching <B>" + item.getEpisode().getTitle() + "</B>";
            imageId = R.drawable.icon_both_watch;
        }

        TextView notificationMessage = (TextView) listItem.findViewById(R.id.notification_message);
        notificationMessage.setText(Html.fromHtml(message));

        // When createdOn is blank, the time_ago text is left unchanged.
        if (!Strings.isBlank(item.getCreatedOn())) {
            TextView timeAgo = (TextView) listItem.findViewById(R.id.time_ago);
            String time = TimeAgo.from(item.getCreatedOn(), dateProvider.get());
            timeAgo.setText(time);
        }

        ImageView notificationImage = (ImageView) listItem.findViewById(R.id.notification_image);
        notificationImage.setImageResource(imageId);
    }

    @Override
    int getListItemResourceId() {
        return R.layout.notification_list_item;
    }

    public void removeNotification(Notification notification) {
        // List.remove matches by equals, so the instance passed in from the activity, taken from
        // this list, is found.
        list.remove(notification);
        notifyDataSetChanged();
    }
}
