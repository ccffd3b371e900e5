/*
 * A section with a title and a body text view. Each setter fills its view, makes it visible and
 * returns the section, so calls chain, as in setTitleText(a).setBodyText(b). The getters look the
 * children up by id on every call.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvobex.R;

public class EpisodeSection extends LinearLayout {

    public EpisodeSection(Context context) {
    super(context);
}
    public EpisodeSection(Context context, AttributeSet attrs) { super(context, attrs);  }

	public EpisodeSection setTitleText(String content_title) {
		setTextAndMakeVisible(content_title, R.id.title_text_view);
		return this;
	}

	public EpisodeSection setBodyText(String content_text) {
		setTextAndMakeVisible(content_text, R.id.body_text_view);
		return this;
	}

    public TextView getTitle() {
        return subView(R.id.title_text_view);
    }

    public TextView getBody() {
        return subView(R.id.body_text_view);
    }

    /**
     * Visibility is set on every call, so a view hidden in the layout appears once it gets text;
     * nothing here hides it again.
     */
    private void setTextAndMakeVisible(String text, int textViewId) {
        TextView textView = subView(textViewId);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    private TextView subView(int textViewId) {
        return (TextView) findViewById(textViewId);
    }

}
