/*
 * Builds a ViewPager of images from a list of URLs, with a matching row of dots in which the dot
 * of the selected page is highlighted. Subclasses call showImages with the URLs and may override
 * onPageClick. Each call replaces both the image list and the dots, then installs a new
 * PagerAdapter over the images.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrimex.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager with one dot per page (layout layout_slideshow); base of SlideShowView and
 * SlideShowViewRun.
 */
abstract class SlideShow extends FrameLayout {
	protected final ViewPager mPager;
	private final LinearLayout mDots;
	private final List<ImageView> mImages = new ArrayList<ImageView>();

	SlideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mDots = (LinearLayout) findViewById(R.id.dotLayout);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** Called when the image of the given page is clicked. */
	protected void onPageClick(int position) {
	}

	protected void showImages(List<String> urls) {
		mImages.clear();
		mDots.removeAllViews();
		// Dots are 8 dp squares with 4 dp margins on each side, so neighbouring dots sit 8 dp
		// apart.
		int size = Utils.dipToPx(getContext(), 8);
		for (int i = 0; i < urls.size(); i++) {
			// A final copy of the index lets each click listener keep its own page number.
			final int page = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPageClick(page);
				}
			});
			// Picasso loads each image asynchronously into its view.
			Picasso.with(getContext()).load(urls.get(i)).into(image);
			mImages.add(image);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDots.addView(new View(getContext()), lp);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page shows its prebuilt image, and destroyItem removes it, so the same view
				// comes back when the page does.
				container.addView(mImages.get(position));
				return mImages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Highlights the first dot to match the starting page.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// The selected dot is opaque orange; the others are translucent white.
			mDots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFF6600 : 0xAAFFFFFF);
		}
	}
}
