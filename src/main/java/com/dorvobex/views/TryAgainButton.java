/*
 * A button that, once init is called, turns itself green and on click starts IdLoopActivity and
 * then finishes the activity it was given.
 */
package com.dorvobex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dorvobex.IdLoopActivity;
import com.dorvobex.util.Graphics;

public class TryAgainButton extends Button
{

	public TryAgainButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(final Activity activityToFinish)
	{
		Graphics.makeButtonGreen(this, getContext());
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getContext().startActivity(new Intent(getContext(), IdLoopActivity.class));
				// The finish comes after the start request, so the given activity closes only once
				// the new one has been requested.
				activityToFinish.finish();
			}
		});

	}
}
