/*
 * Shows the right compound drawable as a clear button only while the field is focused and not
 * empty, re-checking after every focus change and text change. A touch released over that area
 * empties the text.
 */
package com.garrimex.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garrimex.activity.R;

/**
 * EditText showing a clear icon on the right while it has focus and text; tapping the icon clears the text.
 */
public class ClearEditText extends EditText {
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of getCompoundDrawables is the right drawable, so an icon set in XML is reused;
		// otherwise edit_delete is loaded. Bounds are set because setCompoundDrawables uses the
		// drawable's bounds as given.
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(R.drawable.edit_delete);
		}
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		if (mClear == null) {
			return; // called by the super constructor before mClear is set
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon area is everything to the right of the width minus the total right padding,
		// which includes the drawable and its padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
