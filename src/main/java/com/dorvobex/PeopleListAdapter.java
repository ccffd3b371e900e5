/*
 * Binds Person items to list rows, each showing the full name and a profile image. For each row it
 * sets a default image and then hands the view and the person's image to the injected ImageLoader.
 * removePerson removes one entry and notifies the list.
 */
package com.dorvobex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.models.Person;

class PeopleListAdapter extends BaseListAdapter<Person> {
    private ImageLoader loader;

    @Inject
    PeopleListAdapter(ImageLoader iconImageLoader) {
        this.loader = iconImageLoader;
    }

    public void removePerson(Person person) {
        list.remove(person);
        notifyDataSetChanged();
    }

    @Override
    void populateView(Person item, View listItem) {
        TextView nameTextView = (TextView) listItem.findViewById(R.id.fullname);
        nameTextView.setText(item.getFirstname() + " " + item.getLastname());
        ImageView imageView = (ImageView) listItem.findViewById(R.id.list_view_profile_image);
        // The default image is set on every bind, so the row shows it until the loader replaces
        // it.
        imageView.setImageResource(R.drawable.person_default);
        loader.load(imageView, item.getImage());
    }

    @Override
    int getListItemResourceId() {
        return R.layout.person_list_item;
    }
}
