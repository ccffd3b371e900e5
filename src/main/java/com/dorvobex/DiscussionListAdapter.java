/*
 * Binds discussions to list rows, and shows a single placeholder row when there are none.
 * getCount, getItem and getView all branch on whether the list is empty: an empty list gives one
 * row, a null item and a freshly inflated placeholder cell. Otherwise the base adapter builds a
 * discussion_list_item row and calls populateView. Rows are recycled, so populateView resets the
 * profile image and facepile before loading new ones.
 */
package com.dorvobex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.Discussion;

import java.util.Date;
import java.util.List;

public class DiscussionListAdapter extends BaseListAdapter<Discussion> {
  /**
   * Upper bound on face images shown per row.
   */
  private static final int MAX_NUM_FACES = 8;
  private ImageLoader loader;
  private Context context;
  private Provider<Date> dateProvider;

  @Inject DiscussionListAdapter(ImageLoader loader, Context context, Provider<Date> dateProvider) {
    this.loader = loader;
    this.context = context;
    this.dateProvider = dateProvider;
  }

  @Override public int getCount() {
    // An empty list still reports one row so the placeholder is displayed.
    return list.isEmpty() ? 1 : super.getCount();
  }

  @Override public Discussion getItem(int position) {
    // The placeholder row holds no discussion.
    return list.isEmpty() ? null : super.getItem(position);
  }

  /**
   * A recycled view with id empty_item is the old placeholder; passing null instead makes the base
   * class build a real discussion row.
   */
  @Override public View getView(int position, View scrolledOffView, ViewGroup parent) {
    return list.isEmpty() ?
           getEmptyCell(parent) :
           super.getView(
              position,
              (scrolledOffView == null || scrolledOffView.getId() != R.id.empty_item) ?  scrolledOffView : null,
              parent);
  }

  @Override void populateView(Discussion discussion, View listItem) {
    ((TextView) listItem.findViewById(R.id.name)).setText(discussion.getCreatorName());
    ImageView profileImage = (ImageView) listItem.findViewById(R.id.list_view_profile_image);
    // Setting the default first keeps a recycled row from showing the previous creator's image
    // while the new one loads.
    profileImage.setImageResource(R.drawable.person_default);
    loader.load(profileImage, discussion.getCreatorImg());
    ((TextView) listItem.findViewById(R.id.discussion_info)).setText(
        discussion.getInfo(context, dateProvider.get()));
    ((TextView) listItem.findViewById(R.id.discussion_title)).setText(discussion.getTitle());
    ((TextView) listItem.findViewById(R.id.discussion_comment)).setText(discussion.getFirstComment());

    LinearLayout facepileView = (LinearLayout) listItem.findViewById(R.id.facepile_ctr);
    facepileView.setVisibility(View.VISIBLE);
    // Clears faces left from a recycled row before adding new ones.
    facepileView.removeAllViews();
    List<String> faces = discussion.getFacepile();
    // Stops at MAX_NUM_FACES: 12 faces show 8 images, and 3 faces show 3.
    for (int i = 0; i < faces.size() && i != MAX_NUM_FACES; i++) {
      ImageView faceView = (ImageView)
          LayoutInflater.from(context).inflate(R.layout.discussion_face, facepileView, false);
      faceView.setImageResource(R.drawable.person_default);
      facepileView.addView(faceView);
      loader.load(faceView, faces.get(i));
    }
  }

  @Override int getListItemResourceId() {
    return R.layout.discussion_list_item;
  }

  private View getEmptyCell(ViewGroup parent) {
    // The placeholder is inflated on every call rather than reusing a view.
    View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item, parent, false);
    ((TextView) emptyView.findViewById(R.id.empty_item_text)).setText(R.string.empty_discuss_text);
    ((ImageView) emptyView.findViewById(R.id.empty_icon_image)).setImageResource(R.drawable.icon_create_topic);
    emptyView.setVisibility(View.VISIBLE);
    return emptyView;
  }
}
