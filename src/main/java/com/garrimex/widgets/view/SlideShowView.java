/*
 * Passes a list of image URLs to the base slide show's showImages through the public refreshView
 * call.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Pager of images given by their URLs.
 */
public class SlideShowView extends SlideShow {

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshView(List<String> imageUrls) {
		showImages(imageUrls);
	}
}
