/*
 * Base layout with up to six face slots, a names line and a top line, which alternate with a
 * loading spinner. showLoading disables the view and shows the spinner. initFromPeople hides the
 * spinner, shows the faces, loads each person's picture into the fixed slots in list order, joins
 * all first names with commas and re-enables the view. Subclasses write the top line through
 * setTopText.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Function;
import com.google.inject.internal.Nullable;
import com.dorvobex.ImageLoader;
import com.dorvobex.R;
import com.dorvobex.models.Person;
import com.dorvobex.util.Iterables;
import com.dorvobex.util.Join;

import java.util.List;

public class Facepile extends RelativeLayout
{

    /**
     * Slots are in display order; people beyond the sixth get no face but are still listed in the
     * names line.
     */
    int[] facepileIds = {R.id.facepile_1, R.id.facepile_2, R.id.facepile_3, R.id.facepile_4, R.id.facepile_5, R.id.facepile_6};

    public Facepile(Context context) {
		super(context);
		// The view starts disabled until people are loaded.
		this.setEnabled(false);
	}
	public Facepile(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setEnabled(false);
	}

	public void initFromPeople(List<Person> people, ImageLoader imageLoader) {
		findViewById(R.id.facepile_loading_spinner).setVisibility(View.GONE);
		findViewById(R.id.facepile_elements).setVisibility(View.VISIBLE);
		setFacepileImages(people, imageLoader);
		setFacepileNames(people);
		this.setEnabled(true);
	}

	void setFacepileNames(List<Person> people)
    {
	    List<String> firstNames = Iterables.map(people, new Function<Person, String>()
        {
			@Override
            public String apply(@Nullable Person mediaUser) {
                return mediaUser.getFirstname();
            }
		});
		// For example, people Ann and Bo produce "Ann, Bo".
		String names = Join.join(", ", firstNames);
		((TextView) findViewById(R.id.facepile_names)).setText(names);
	}

	void setFacepileImages(List<Person> people, ImageLoader imageLoader) {
        // The loop stops at whichever is shorter, the list or the six slots.
        for (int i=0; i < people.size() && i < facepileIds.length; i++) {
            Person user = people.get(i);
			ImageView facepileImageView = (ImageView) findViewById(facepileIds[i]);
			// A placeholder is set before loading, so the slot shows a default face unless the
			// loader replaces it.
			facepileImageView.setImageResource(R.drawable.person_default);
            imageLoader.load(facepileImageView, user.getImage());
			facepileImageView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
        this.setEnabled(false);
		findViewById(R.id.facepile_loading_spinner).setVisibility(View.VISIBLE);
		findViewById(R.id.facepile_elements).setVisibility(View.INVISIBLE);
	}

	void setTopText(String text) {
		((TextView) findViewById(R.id.facepile_top_text)).setText(text);
	}
}
