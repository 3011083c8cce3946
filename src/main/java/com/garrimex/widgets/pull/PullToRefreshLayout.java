/*
 * Lays out a header, a content view and a footer as one column shifted by the pull offsets
 * mPullDownY, which is positive, and mPullUpY, which is negative. Pulling therefore reveals the
 * header above the content or the footer below it. dispatchTouchEvent turns vertical drags into
 * offsets, and changeState updates the icons and text of the header and footer. Releasing past the
 * header or footer height starts a refresh or a load and calls the listener. The caller must then
 * call refreshFinish or loadmoreFinish, which show the result and, one second later, animate the
 * offsets back to zero through moveTo.
 */
package com.garrimex.widgets.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrimex.activity.R;

/**
 * Pull down to refresh, pull up to load more. Children: refresh_head include, a Pullable content
 * view, load_more include.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * While dragging, only INIT and the two RELEASE states switch among themselves; REFRESHING and
	 * LOADING hold until a finish call sets DONE.
	 */
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3,
			LOADING = 4, DONE = 5;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int mState = INIT;
	/**
	 * Dragging keeps mPullDownY between 0 and the view height and mPullUpY between minus the view
	 * height and 0.
	 */
	private float mLastY, mPullDownY, mPullUpY;
	private boolean mLoadMore = true;
	private View mHead, mContent, mFoot, mPullIcon, mRefreshingIcon, mPullupIcon, mLoadingIcon;
	private ImageView mStateIv, mLoadStateIv;
	private TextView mStateTv, mLoadStateTv;
	private ValueAnimator mAnim;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by index, so the layout must declare the header, the content and the
		// footer in that order, and the content must implement Pullable for the cast in
		// dispatchTouchEvent.
		mHead = getChildAt(0);
		mContent = getChildAt(1);
		mFoot = getChildAt(2);
		mPullIcon = mHead.findViewById(R.id.pull_icon);
		mRefreshingIcon = mHead.findViewById(R.id.refreshing_icon);
		mStateIv = (ImageView) mHead.findViewById(R.id.state_iv);
		mStateTv = (TextView) mHead.findViewById(R.id.state_tv);
		mPullupIcon = mFoot.findViewById(R.id.pullup_icon);
		mLoadingIcon = mFoot.findViewById(R.id.loading_icon);
		mLoadStateIv = (ImageView) mFoot.findViewById(R.id.loadstate_iv);
		mLoadStateTv = (TextView) mFoot.findViewById(R.id.loadstate_tv);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** false: no pull-up to load more. */
	public void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
	}

	/**
	 * SUCCEED shows the success icon and text; any other value shows the failure ones.
	 */
	public void refreshFinish(int refreshResult) {
		showResult(mRefreshingIcon, mStateIv, mStateTv, refreshResult == SUCCEED,
				R.string.refresh_succeed, R.string.refresh_fail);
	}

	public void loadmoreFinish(int refreshResult) {
		showResult(mLoadingIcon, mLoadStateIv, mLoadStateTv, refreshResult == SUCCEED,
				R.string.load_succeed, R.string.load_fail);
	}

	/** Ends the pull in progress as failed; the screens keep 2 for a load more and 1 for a refresh. */
	public void failFinish(int state) {
		if (state == 2) {
			loadmoreFinish(FAIL);
		} else if (state == 1) {
			refreshFinish(FAIL);
		}
	}

	private void showResult(View busy, ImageView iv, TextView tv, boolean ok, int okText, int failText) {
		busy.clearAnimation();
		busy.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		tv.setText(ok ? okText : failText);
		mState = DONE;
		// While an offset is still showing, the result stays visible for a second before sliding
		// away; the DONE check skips the slide if a new gesture has changed the state meanwhile.
		// With no offset showing, the parts reset at once.
		if (mPullDownY > 0 || mPullUpY < 0) {
			postDelayed(new Runnable() {
				public void run() {
					if (mState == DONE) {
						moveTo(0, 0);
					}
				}
			}, 1000);
		} else {
			changeState(INIT);
		}
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case INIT:
			resetPart(mPullIcon, mRefreshingIcon, mStateIv, mStateTv, R.string.pull_to_refresh);
			resetPart(mPullupIcon, mLoadingIcon, mLoadStateIv, mLoadStateTv, R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			mStateTv.setText(R.string.release_to_refresh);
			// reverse_anim turns the arrow to signal that releasing now will refresh.
			mPullIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case RELEASE_TO_LOAD:
			mLoadStateTv.setText(R.string.release_to_load);
			mPullupIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case REFRESHING:
			showBusy(mPullIcon, mRefreshingIcon, mStateTv, R.string.refreshing);
			break;
		case LOADING:
			showBusy(mPullupIcon, mLoadingIcon, mLoadStateTv, R.string.loading);
			break;
		}
	}

	private static void resetPart(View arrow, View busy, View result, TextView tv, int text) {
		arrow.clearAnimation();
		arrow.setVisibility(View.VISIBLE);
		busy.clearAnimation();
		busy.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		tv.setText(text);
	}

	private void showBusy(View arrow, View busy, TextView tv, int text) {
		arrow.clearAnimation();
		arrow.setVisibility(View.GONE);
		busy.setVisibility(View.VISIBLE);
		busy.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
		tv.setText(text);
	}

	/** Animates the header/footer offsets back to the given ones. */
	private void moveTo(final float down, final float up) {
		final float fromDown = mPullDownY, fromUp = mPullUpY;
		if (mAnim != null) {
			mAnim.cancel();
		}
		// The factor runs from 1 to 0 over 200 ms, moving each offset from its start value to its
		// target; at f = 0.25 a pull of 120 returning to 0 sits at 30.
		mAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
		mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				float f = (Float) a.getAnimatedValue();
				mPullDownY = down + (fromDown - down) * f;
				mPullUpY = up + (fromUp - up) * f;
				requestLayout();
				// The reset happens only on the last frame of a return to zero after a finished
				// action, so the result text stays until the header is hidden.
				if (f == 0f && mState == DONE && down == 0 && up == 0) {
					changeState(INIT);
				}
			}
		});
		mAnim.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// A new touch stops any return animation, leaving the offset where it is so the user
			// can take hold of it again.
			if (mAnim != null) {
				mAnim.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement is halved, so the header follows at half the finger speed: a 60 px drag
			// adds 30 px of offset.
			float dy = (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			Pullable content = (Pullable) mContent;
			// A pull-down continues while the header shows; a new one needs no footer showing, a
			// downward move, the content at its top and no load in progress.
			if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && content.canPullDown() && mState != LOADING)) {
				mPullDownY = Math.max(0, Math.min(mPullDownY + dy, getHeight()));
				if (mState == INIT || mState == RELEASE_TO_REFRESH) {
					// Crossing the header's measured height toggles between INIT and
					// RELEASE_TO_REFRESH; other states keep their text.
					int s = mPullDownY >= mHead.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT;
					if (s != mState) {
						changeState(s);
					}
				}
			} else if (mLoadMore && (mPullUpY < 0 || (dy < 0 && content.canPullUp() && mState != REFRESHING))) {
				mPullUpY = Math.min(0, Math.max(mPullUpY + dy, -getHeight()));
				if (mState == INIT || mState == RELEASE_TO_LOAD) {
					int s = -mPullUpY >= mFoot.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT;
					if (s != mState) {
						changeState(s);
					}
				}
			} else {
				// Moves that change no offset reach the content unchanged.
				break;
			}
			requestLayout();
			ev.setAction(MotionEvent.ACTION_CANCEL); // the content neither scrolls nor clicks meanwhile
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// After release, a running refresh or load keeps its header or footer exactly in view;
			// every other state returns to zero.
			float down = mState == REFRESHING ? mHead.getMeasuredHeight() : 0;
			float up = mState == LOADING ? -mFoot.getMeasuredHeight() : 0;
			if (down != mPullDownY || up != mPullUpY) {
				moveTo(down, up);
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true; // keep getting the gesture even where the content takes none of it
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content's top is the sum of both offsets, with the header just above it and the
		// footer just below; a pull-down of 80 puts the content at 80 and the header's top at 80
		// minus its height.
		int offset = (int) (mPullDownY + mPullUpY);
		int contentBottom = offset + mContent.getMeasuredHeight();
		mHead.layout(0, offset - mHead.getMeasuredHeight(), mHead.getMeasuredWidth(), offset);
		mContent.layout(0, offset, mContent.getMeasuredWidth(), contentBottom);
		mFoot.layout(0, contentBottom, mFoot.getMeasuredWidth(), contentBottom + mFoot.getMeasuredHeight());
	}
}
