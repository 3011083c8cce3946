/*
 * Builds and shows a full-screen popup with three wheels for year, month and day, and stores the
 * chosen date as a hyphen-joined string on the confirm button's tag. timePop must run first: it
 * creates the wheels, the three string lists and their adapters, wires the caller's cancel and
 * confirm listeners to the two buttons, and shows the window. Each later wheel selection goes
 * through mListener to formatData. formatData reads all three selected positions, resizes the day
 * list for the chosen month, and rewrites times and the tag.
 */
package com.garrimex.widgets.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.wheel.widget.TosAdapterView;
import com.garrimex.wheel.widget.TosGallery;
import com.garrimex.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PopuTime {
	Context context;
	private WheelView mYears = null;
	private WheelView mMonths = null;
	private WheelView mDays = null;
	private NumberAdapter yearAdapter;
	private NumberAdapter monthAdapter;
	private NumberAdapter dayAdapter;
	private List<String> yearsArray;
	private List<String> monthsArray;
	private List<String> dayArray;
	/**
	 * Positions read by formatData on each selection, used to index yearsArray, monthsArray and
	 * dayArray.
	 */
	int yearIndex, monthIndex, dayIndex;
	String times;
	TextView queding;

	public PopuTime(Context context) {
		super();
		this.context = context;
	}

	public PopupWindow timePop(View loadingView, final View.OnClickListener cList,
			final View.OnClickListener dList) {
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_time,
				null);
		mYears = (WheelView) view.findViewById(R.id.wheel1);
		mMonths = (WheelView) view.findViewById(R.id.wheel2);
		mDays = (WheelView) view.findViewById(R.id.wheel3);
		TextView quxiao = (TextView) view
				.findViewById(R.id.buttom_choose_list_item_cancel);
		queding = (TextView) view
				.findViewById(R.id.buttom_choose_list_item_ok);
		mYears.setScrollCycle(true);
		mMonths.setScrollCycle(true);
		mDays.setScrollCycle(true);
		yearsArray = new ArrayList<String>();
		monthsArray = new ArrayList<String>();
		dayArray = new ArrayList<String>();

		// The bound is exclusive, which gives 420 year entries, so index i is year 1600 + i.
		for (int i = 1600; i < 2020; i++) {
			yearsArray.add(i + "年");
		}
		for (int i = 1; i < 13; i++) {
			monthsArray.add(i + "月");
		}
		// The list starts at 31 days; formatData later shortens it to 28, 29 or 30 for the
		// selected month.
		for (int i = 1; i < 32; i++) {
			dayArray.add(i + "日");
		}
		quxiao.setOnClickListener(cList);
		queding.setOnClickListener(dList);
		yearAdapter = new NumberAdapter(yearsArray);
		monthAdapter = new NumberAdapter(monthsArray);
		dayAdapter = new NumberAdapter(dayArray);
		mYears.setAdapter(yearAdapter);
		mMonths.setAdapter(monthAdapter);
		mDays.setAdapter(dayAdapter);

		// Index 415 is year 1600 + 415 in the list above. Month index 3 is the fourth month and
		// day index 5 is the sixth day.
		mYears.setSelection(415, true);
		mMonths.setSelection(3, true);
		mDays.setSelection(5, true);
		((WheelTextView) mYears.getSelectedView()).setTextSize(20.f);
		((WheelTextView) mMonths.getSelectedView()).setTextSize(20.f);
		((WheelTextView) mDays.getSelectedView()).setTextSize(20.f);
		// All three wheels share one listener, so a change on any wheel recomputes the whole date.
		mYears.setOnItemSelectedListener(mListener);
		mMonths.setOnItemSelectedListener(mListener);
		mDays.setOnItemSelectedListener(mListener);

		mYears.setUnselectedAlpha(0.5f);
		mMonths.setUnselectedAlpha(0.5f);
		mDays.setUnselectedAlpha(0.5f);

		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setPopupWindow(pop, loadingView);
		return pop;
	}

	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(20.f);
			// The tag is parsed as a child index, and the two checks keep pos + 1 and pos - 1
			// within 0 to count - 1 before those neighbours are enlarged.
			int pos = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (pos < count - 1)
				((WheelTextView) parent.getChildAt(pos + 1)).setTextSize(20.f);
			if (pos > 0)
				((WheelTextView) parent.getChildAt(pos - 1)).setTextSize(20.f);
			// This relies on timePop having set the wheels, dayAdapter and queding.
			formatData();
		}

		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	private class NumberAdapter extends BaseAdapter {
		/**
		 * 50 dip, converted to pixels once in the constructor and used as every row's height.
		 */
		int mHeight = 50;
		List<String> mData = null;

		public NumberAdapter(List<String> data) {
			mHeight = Utils.dipToPx(context, mHeight);
			mData = data;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public View getItem(int arg0) {
			// Returns a newly built view on each call rather than a data object.
			return getView(arg0, null, null);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView item = null;
			// Only newly created views get their size, text size and centering here; recycled
			// views keep their earlier settings.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView
						.setLayoutParams(new TosGallery.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				item = (WheelTextView) convertView;
				item.setTextSize(20.f);
				item.setGravity(Gravity.CENTER);
			}
			String itemStr = mData.get(position);
			if (item == null)
				item = (WheelTextView) convertView;
			// dayIndex is the last day index stored by formatData.
			if (position == dayIndex) {
				item.setTextSize(20.f);
			}
			item.setText(itemStr);

			return convertView;
		}

	}

	// Rebuilds the day list for the selected year and month and stores the
	// chosen date as "year-month-day" on the confirm button's tag.
	private void formatData() {
		yearIndex = mYears.getSelectedItemPosition();
		monthIndex = mMonths.getSelectedItemPosition();
		dayIndex = mDays.getSelectedItemPosition();
		// yearIndex is an index, and index 0 is 1600, which is divisible by 4, so yearIndex % 4 matches the
		// year's own divisibility by 4. A monthIndex of 1 is the second month, and this branch fills 29
		// days.
		if ((yearIndex % 4 == 0) && monthIndex == 1) {
			dayArray.clear();
			for (int i = 1; i < 30; i++) {
				dayArray.add(i + "日");
			}
			// The clamp keeps the string built below inside the shortened list, for example a day
			// index of 30 in a 28-entry list becomes 27. The wheel's own selection is not moved
			// here.
			if (dayIndex >= dayArray.size()) {
				dayIndex = dayArray.size() - 1;
			}
		} else if (((yearIndex % 4 != 0) && monthIndex == 1)) {
			dayArray.clear();
			for (int i = 1; i < 29; i++) {
				dayArray.add(i + "日");
			}
			if (dayIndex >= dayArray.size()) {
				dayIndex = dayArray.size() - 1;
			}
		} else if (monthIndex == 1 || monthIndex == 3 || monthIndex == 5 || monthIndex == 8
				|| monthIndex == 10) {
			dayArray.clear();
			for (int i = 1; i < 31; i++) {
				dayArray.add(i + "日");
			}
			if (dayIndex >= dayArray.size()) {
				dayIndex = dayArray.size() - 1;
			}
		} else {
			// Thirty-one days is the longest list, so no clamp is needed.
			dayArray.clear();
			for (int i = 1; i < 32; i++) {
				dayArray.add(i + "日");
			}
		}
		// dayArray is the same list object the day adapter holds, so this makes the day wheel pick
		// up the new length.
		dayAdapter.notifyDataSetChanged();
		// Each part is the text before its unit character, for example an entry "12月" gives "12".
		// The parts are joined as year-month-day.
		times = yearsArray.get(yearIndex).split("年")[0] + "-"
				+ monthsArray.get(monthIndex).split("月")[0] + "-"
				+ dayArray.get(dayIndex).split("日")[0];
		queding.setTag(times);
	}

	private static void setPopupWindow(PopupWindow pop, View loadingView) {
		// The popup is focusable, has a transparent background and accepts outside touches, and it
		// is shown at the bottom of loadingView's window.
		pop.setFocusable(true);
		pop.setTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(loadingView, Gravity.BOTTOM, 0, 0);
	}
}
