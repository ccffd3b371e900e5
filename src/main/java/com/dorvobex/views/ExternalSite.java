/*
 * A row with an icon and a label, both set from resource ids through chaining setters; the getters
 * read the same children back.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvobex.R;

public class ExternalSite extends LinearLayout
{

    public ExternalSite(Context context) {
		super(context);
	}

	public ExternalSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This takes an R.drawable id rather than an image, and setText likewise takes an R.string id.
	 */
	public ExternalSite setImage(int resourceId)
	{
		((ImageView) findViewById(R.id.external_site_image)).setImageResource(resourceId);
		return this;
	}


	public ExternalSite setText(int resourceId)
	{
		((TextView) findViewById(R.id.external_site_text)).setText(resourceId);
		return this;
	}

	public String getText()
	{
		return (String) ((TextView) findViewById(R.id.external_site_text)).getText();
	}

	public ImageView getImage()
	{
		return (ImageView) findViewById(R.id.external_site_image);
	}
}
