// Working replacement of the cn.swu swipe-menu list library: one button of a row's menu.
package cn.swu.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable mBackground;
	private int mWidth, mTitleSize = 15, mTitleColor = Color.WHITE;
	private String mTitle;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/** color: a colour value (as the app passes it). */
	public void setBackground(int color) {
		mBackground = new ColorDrawable(color);
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** size in sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public int getWidth() {
		return mWidth;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public int getTitleColor() {
		return mTitleColor;
	}
}
