/*
 * Keeps the banner list from refreshView so page clicks can index it by position, and gives the
 * pager each banner's full image URL built from its image path. A single runnable that reposts
 * itself drives the turning. refreshView and attaching to a window each cancel any pending turn
 * before posting a new one. Detaching cancels it, so no turn runs once the view has left its
 * window.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.garrimex.activity.WebInfoActivity;
import com.garrimex.entities.Banner;
import com.garrimex.http.BaseURL;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager turning by itself every 3 s; a click opens the banner's link in WebInfoActivity.
 */
public class SlideShowViewRun extends SlideShow {
	private static final int TURN_MS = 3000;
	private List<Banner> mBanners = new ArrayList<Banner>();
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// With one banner or none there is no other page, so the pager is left alone, but the
			// runnable still reposts itself.
			if (mBanners.size() > 1) {
				// Wraps to the first page: with 3 banners, page 2 goes to (2 + 1) % 3 = 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mBanners.size());
			}
			postDelayed(this, TURN_MS);
		}
	};

	public SlideShowViewRun(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshView(List<Banner> banners) {
		mBanners = banners;
		List<String> urls = new ArrayList<String>();
		for (Banner b : banners) {
			urls.add(BaseURL.imgUrl(b.getImg()));
		}
		showImages(urls);
		// Removing first keeps only one pending turn, so repeated refreshes do not stack timers
		// that would turn the pages faster.
		removeCallbacks(mTurn);
		postDelayed(mTurn, TURN_MS);
	}

	@Override
	protected void onPageClick(int position) {
		// The pages were built from mBanners in the same order, so the pager position indexes the
		// banner directly.
		Banner b = mBanners.get(position);
		Intent intent = new Intent(getContext(), WebInfoActivity.class);
		intent.putExtra("url", b.getLinkurl());
		intent.putExtra("title", b.getTitle());
		getContext().startActivity(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mTurn);
		postDelayed(mTurn, TURN_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
