/*
 * Opens ProfileActivity for the Person at the tapped list position. The given activity serves as
 * both the intent's context and the one that starts it.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvobex.models.Person;

class StartProfile implements AdapterView.OnItemClickListener {

  private Activity peopleActivity;

  public StartProfile(Activity activity) {
    this.peopleActivity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The adapter's items must be Person, or the cast fails; a null item is skipped below.
    Person profile = (Person) adapterView.getAdapter().getItem(i);
    if (profile != null) {
      Intent intent = ProfileActivity.intentFor(peopleActivity, profile, false);
      peopleActivity.startActivity(intent);
    }
  }
}
