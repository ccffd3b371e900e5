/*
 * Fills a LinearLayout that holds a label and three image slots. Each given string is loaded into
 * its slot and shown, and the default image is hidden once at least one image is given.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.internal.Lists;
import com.dorvobex.ImageLoader;
import com.dorvobex.R;

import java.util.List;

public class Showpile extends LinearLayout
{

	public Showpile(Context context)
	{
		super(context);
	}

	public Showpile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Showpile(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setLabel(int resId)
	{
		// The layout must contain list_label, otherwise findViewById returns null and setText
		// throws.
		TextView label = (TextView) findViewById(R.id.list_label);
		label.setText(resId);
	}

	public void setImages(List<String> images, ImageLoader imageLoader)
	{
		ImageView image1 = (ImageView) findViewById(R.id.image_1);
		ImageView image2 = (ImageView) findViewById(R.id.image_2);
		ImageView image3 = (ImageView) findViewById(R.id.image_3);
		List<ImageView> imageViews = Lists.newArrayList(image1, image2, image3);
		// Slots are filled in order, so two images use image_1 and image_2 and leave image_3 as it
		// was. A fourth entry would make imageViews.get throw IndexOutOfBoundsException.
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = imageViews.get(i);
			imageLoader.load(imageView, images.get(i));
			imageView.setVisibility(View.VISIBLE);
		}
		// An empty list leaves the default image as it was.
		if (images.size() != 0) {

			ImageView defaultImage = (ImageView) findViewById(R.id.default_image);
			defaultImage.setVisibility(View.GONE);
		}
	}
}
